// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.ExpressResponse: a plain view of the asked size; render shows it, a click is reported.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpressResponse {
    public final String unitId;
    public int ecpm;
    public LinkedHashMap<String, Object> winNotice;
    public LinkedHashMap<String, Object> lossNotice;
    private ExpressInteractionListener interactionListener;
    private final FrameLayout view;
    private final int widthDp;
    private final int heightDp;
    private boolean shown;

    ExpressResponse(Context context, String unitId, int ecpm, RequestParameters parameters) {
        this.unitId = unitId;
        this.ecpm = ecpm;
        widthDp = parameters != null ? parameters.width : 0;
        heightDp = parameters != null ? parameters.height : 0;
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? Math.round(heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Always reports render success and exposure on the next main-looper turn, so onAdRenderFail
     * is never called here.
     */
    public void render() {
        StandIn.post(() -> {
            shown = true;
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(view, widthDp, heightDp);
                interactionListener.onAdExposed();
            }
        });
    }

    public boolean isAdAvailable() {
        return !shown;
    }

    /**
     * This listener and the privacy and dislike listeners below are dropped here, so closes,
     * dislikes and download windows are never reported.
     */
    public void setAdCloseListener(ExpressCloseListener listener) {
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        winNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        lossNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    /** onADFunctionClick is a default method: not every caller takes it. */
    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        default void onADFunctionClick() {
        }
    }

    public interface ExpressInteractionListener {
        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }
}
