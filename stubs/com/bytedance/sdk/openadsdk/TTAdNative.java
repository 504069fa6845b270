// Stand-in for the Pangle (TT) SDK's TTAdNative: each load answers on the main looper, filling the requested count for a code id that is set and not marked failing (TTStandIn), else an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context != null ? context : TTAdSdk.context;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                // Whether a load fills depends only on the code id and the test hooks here, while
                // the real SDK requests ads from its servers and can fail for other reasons.
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId()));
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId()));
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot adSlot, final DrawFeedAdListener listener) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId()));
                    return;
                }
                List<TTDrawFeedAd> ads = new ArrayList<TTDrawFeedAd>();
                // Exactly getAdCount() ads come back, and none when the count is 0, while the real
                // SDK can return fewer than requested.
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTDrawFeedAd(adSlot, context));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId()));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTFeedAd(adSlot, context));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    private void loadExpressAds(final AdSlot adSlot, final NativeExpressAdListener listener) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId()));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(adSlot, context));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** The timeout is not waited for: the answer comes on the main looper. */
    public void loadSplashAd(final AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TTStandIn.fills(adSlot.getCodeId())) {
                    listener.onSplashLoadFail(new CSJAdError(TTStandIn.NO_FILL, TTStandIn.noFillMessage(adSlot.getCodeId())));
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(adSlot, context);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
