/*
 * Contract that ad loaders receive as a callback, letting them ask a waterfall for its next layer,
 * a direct fallback, whether it is exhausted and whether to retry; the default methods forward to
 * these.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface WaterfallCallback {

    void onAdShow();

    void onAdFail(String msg);

    void onAdObject(Object object);

    /**
     * Implementations treat the argument as a message and pass it on to the next loader.
     */
    void requestNext(String adn);

    void loadAd(String adn, String sdkname);

    void onRewardVerify(List<String> list, UnionRewardVideoAd ad);

    boolean isExhausted();

    boolean shouldRetry(int code, String msg);

    // The names TouTiaoAdLoader and OppoRewardVideoManager call the methods above by
    default boolean isFinished() { return isExhausted(); }
    default boolean isCompleted() { return isExhausted(); }
    default void loadNext(String adn) { requestNext(adn); }
    default void onPlatformFailed(String adn) { requestNext(adn); }
    default boolean handleError(int code, String msg) { return shouldRetry(code, msg); }
    default void onAdLoaded(Object object) { onAdObject(object); }

}
