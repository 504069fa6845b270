// Stand-in for the Pangle (TT) SDK's TTNativeExpressAd: a plain view sized as requested; render reports success, the view shows once attached, a click on it is an ad click; dislike() plays a user's dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class TTNativeExpressAd extends TTStandIn.Ad {
    private final Context context;
    private View expressAdView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(AdSlot adSlot, Context context) {
        super(adSlot);
        this.context = context;
    }

    public View getExpressAdView() {
        if (expressAdView == null) {
            int width = adSlot.getExpressViewWidth() > 0 ? TTStandIn.dp2px(context, adSlot.getExpressViewWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = adSlot.getExpressViewHeight() > 0 ? TTStandIn.dp2px(context, adSlot.getExpressViewHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            expressAdView = TTStandIn.newAdView(context, "TT ad " + getCodeId(), width, height);
            expressAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getInteractionType());
                    }
                }
            });
            TTStandIn.onFirstAttach(expressAdView, new Runnable() {
                @Override
                public void run() {
                    if (!isValid()) {
                        return;
                    }
                    shown = true;
                    if (interactionListener != null) {
                        interactionListener.onAdShow(expressAdView, getInteractionType());
                    }
                    ExpressVideoAdListener listener = videoAdListener;
                    if (listener != null) {
                        listener.onVideoLoad();
                        listener.onVideoAdStartPlay();
                        listener.onVideoAdComplete();
                    }
                }
            });
        }
        return expressAdView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /**
     * The activity is not used and no dialog is shown, so the callback fires only through
     * dislike(), while the real SDK shows its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Test hook: the user opens the ad's dislike dialog and picks a reason. */
    public void dislike(int position, String value) {
        if (dislikeCallback != null) {
            dislikeCallback.onShow();
            dislikeCallback.onSelected(position, value, false);
        }
    }

    /**
     * Ignored here, while in the real SDK it decides whether a tap may pause the express video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void render() {
        // Render succeeds at once on the calling thread and passes the slot's width and height as
        // given (0 when unset), while the real SDK can answer with onRenderFail.
        View view = getExpressAdView();
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight());
        }
    }

    /** Shows the ad as an interstitial: show, then dismiss. */
    public void showInteractionExpressAd(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        // Show and dismiss fire back to back on the calling thread, while the real interstitial
        // stays up until the user closes it.
        ExpressAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow(getExpressAdView(), getInteractionType());
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
