// Stand-in for the Kuaishou (KS) SDK's KsFeedAd: a plain view sized as requested that shows once attached; a click on it is an ad click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class KsFeedAd extends KsStandIn.Ad {
    private final Context context;
    private View feedView;
    private AdInteractionListener interactionListener;

    KsFeedAd(KsScene scene, Context context) {
        super(scene);
        this.context = context;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            int width = scene.getWidth() > 0 ? scene.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = scene.getHeight() > 0 ? scene.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            feedView = KsStandIn.newAdView(context != null ? context : this.context, "KS ad " + getPosId(), width, height);
            feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked();
                    }
                }
            });
            // The dislike and download-tips callbacks never fire in this stub, while the Kuaishou
            // SDK's feed view sends them on user action.
            KsStandIn.onFirstAttach(feedView, new Runnable() {
                @Override
                public void run() {
                    if (!isAdEnable()) {
                        return;
                    }
                    shown = true;
                    if (interactionListener != null) {
                        interactionListener.onAdShow();
                    }
                }
            });
        }
        return feedView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderFailed(int code, String msg);

        void onAdRenderSuccess(View view);
    }
}
