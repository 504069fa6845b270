// Stand-in for the Kuaishou (KS) SDK's KsLoadManager: each load answers on the main looper, filling the requested count for a pos id above 0 that is not marked failing (KsStandIn), else an error.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class KsLoadManager {
    KsLoadManager() {
    }

    private static Context context() {
        return KsAdSDK.context;
    }

    /**
     * Makes no network request; fill depends only on the pos id and KsStandIn's failing set, and
     * the answer is posted to the main looper, unlike the Kuaishou SDK, which fetches ads from its
     * servers.
     */
    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<KsRewardVideoAd>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsRewardVideoAd(scene));
                }
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<KsFeedAd>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsFeedAd(scene, context()));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<KsFullScreenVideoAd>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsFullScreenVideoAd(scene));
                }
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                List<KsInterstitialAd> ads = new ArrayList<KsInterstitialAd>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsInterstitialAd(scene));
                }
                // Reports the count built here, always the scene's adNum, where the Kuaishou SDK
                // reports what its server returned.
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                // Always exactly one ad, built without fetching any creative.
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene, context()));
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.fills(scene.getPosId())) {
                    listener.onError(KsStandIn.NO_FILL, KsStandIn.noFillMessage(scene.getPosId()));
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<KsDrawAd>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsDrawAd(scene, context()));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }
}
