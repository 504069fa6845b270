// Stand-in for the Pangle (TT) SDK's CSJSplashAd: its view shows the splash once attached (show, then close); a click on it is an ad click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class CSJSplashAd extends TTStandIn.Ad {
    /** Close type of a splash whose countdown ran out. */
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    private final Context context;
    private SplashAdListener splashAdListener;
    private View splashView;

    CSJSplashAd(AdSlot adSlot, Context context) {
        super(adSlot);
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.splashAdListener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = TTStandIn.newAdView(context, "TT splash " + getCodeId(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (splashAdListener != null) {
                        splashAdListener.onSplashAdClick(CSJSplashAd.this);
                    }
                }
            });
            // Show and close fire together on the first attach, with no countdown running as in
            // the SDK.
            TTStandIn.onFirstAttach(splashView, new Runnable() {
                @Override
                public void run() {
                    if (!isValid()) {
                        return;
                    }
                    shown = true;
                    SplashAdListener listener = splashAdListener;
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                        listener.onSplashAdClose(CSJSplashAd.this, CLOSE_TYPE_COUNT_DOWN_OVER);
                    }
                }
            });
        }
        return splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
