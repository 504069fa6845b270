// Stand-in for the Kuaishou (KS) SDK's KsDrawAd: a full-screen video view that shows and plays once attached; a click on it is an ad click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class KsDrawAd extends KsStandIn.Ad {
    private final Context context;
    private View drawView;
    private AdInteractionListener interactionListener;

    KsDrawAd(KsScene scene, Context context) {
        super(scene);
        this.context = context;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = KsStandIn.newAdView(context != null ? context : this.context, "KS draw " + getPosId(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            drawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked();
                    }
                }
            });
            // On first attach this calls show, play start and play end together without playing
            // any video, unlike the Kuaishou SDK; pause, resume and error never fire here.
            KsStandIn.onFirstAttach(drawView, new Runnable() {
                @Override
                public void run() {
                    if (!isAdEnable()) {
                        return;
                    }
                    shown = true;
                    AdInteractionListener listener = interactionListener;
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                    }
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
