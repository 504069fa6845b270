// Stand-in for the Kuaishou (KS) SDK's KsSplashScreenAd: its view shows the splash once attached (show start, then show end); a click on it is an ad click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class KsSplashScreenAd extends KsStandIn.Ad {
    private final Context context;

    KsSplashScreenAd(KsScene scene, Context context) {
        super(scene);
        this.context = context;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = KsStandIn.newAdView(context != null ? context : this.context, "KS splash " + getPosId(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Show start and show end fire back to back on first attach, with no countdown as in the
        // Kuaishou SDK; skip and error callbacks never fire.
        KsStandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (!isAdEnable()) {
                    return;
                }
                shown = true;
                if (listener != null) {
                    listener.onAdShowStart();
                    listener.onAdShowEnd();
                }
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
