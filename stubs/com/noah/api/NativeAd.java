// Stand-in for the Noah SDK's NativeAd: a load answers on the main looper; the ad's plain view shows once attached and a click on it is an ad click.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class NativeAd extends NoahStandIn.Ad {
    private final AdListener listener;

    private NativeAd(String slotKey, Context context, AdListener listener) {
        super(slotKey, context);
        this.listener = listener;
    }

    /** Fills one ad for a slot key that is set and not marked failing (NoahStandIn), else an error. */
    public static void getAd(final Context context, final String slotKey, final AdListener listener) {
        NoahStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahStandIn.fills(slotKey)) {
                    listener.onAdError(NoahStandIn.noFill(slotKey));
                    return;
                }
                listener.onAdLoaded(new NativeAd(slotKey, context != null ? context : NoahSdk.context, listener));
            }
        });
    }

    public View getView(Activity activity) {
        View view = NoahStandIn.newAdView(activity != null ? activity : context, "Noah ad " + slotKey,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                NoahStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isValid()) {
                            return;
                        }
                        shown = true;
                        listener.onAdShown(NativeAd.this);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /**
     * In this stub the notice is only stored for getNoticeWin and the other getters; the Noah SDK
     * reports it to its ad service.
     */
    public void sendWinNotification(int price) {
        recordNotice(true, price, 0, null);
    }

    public void sendLossNotification(int price, int reason) {
        recordNotice(false, price, reason, null);
    }

    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdEvent(NativeAd ad, int event, Object data);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdShown(NativeAd ad);
    }
}
