// Stand-in for the Pangle (TT) SDK's TTNativeAd: a self-rendered ad; registering its views shows it, a click on a registered view is an ad click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd extends TTStandIn.Ad {
    final Context context;

    TTNativeAd(AdSlot adSlot, Context context) {
        super(adSlot);
        this.context = context;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdCreativeClick(v, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        // The show is reported on the next main-looper turn after registration, whether or not the
        // views are on screen, while the real SDK reports it when the ad is seen.
        TTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!isValid()) {
                    return;
                }
                shown = true;
                if (listener != null) {
                    listener.onAdShow(TTNativeAd.this);
                }
                afterShow();
            }
        });
    }

    /** What follows the show (a video ad plays). */
    void afterShow() {
    }

    public String getTitle() {
        return "TT ad " + getCodeId();
    }

    public String getDescription() {
        return "TT ad " + getCodeId();
    }

    public String getButtonText() {
        return "View";
    }

    public TTImage getIcon() {
        return new TTImage();
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage());
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    /** No logo art in the stand-in. */
    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * Destroy only marks the ad invalid here, with nothing to release.
     */
    public void destroy() {
        destroyed = true;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
