package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Hooks a loader calls back into to advance, end or fall back in a waterfall.
 */
public interface WaterfallCallback {

    void onAdShow();

    void onAdFail(String msg);

    void onAdObject(Object object);

    void requestNext(String unitId);

    void loadAd(String adn, String unitId);

    void onRewardVerify(List<String> list, UnionRewardVideoAd ad);

    boolean isExhausted();

    boolean shouldRetry(int code, String msg);

}
