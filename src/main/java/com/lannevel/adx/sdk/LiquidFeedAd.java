/*
 * Contract for a feed ad the caller lays out itself: getters supply images, logo, text and
 * identifiers for the caller's views. registerInteraction ties a container and a click view to
 * show and click callbacks, and a download listener can be attached. FeedAdListener receives the
 * loaded ads, one per bid that passed the native-ad filter.
 */
package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import java.util.List;

/**
 * An ADX feed ad the caller renders itself (impl.FeedAdImpl); the method names are the ones the
 * union wrapper calls.
 */
public interface LiquidFeedAd {

    /**
     * The bid's action; 5 is a download.
     */
    int getType();

    /**
     * 1 large image, 5 three images, anything else a small image.
     */
    int getMode();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    Bitmap getLogo();

    String getDescreption();

    String getTitle();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void registerInteraction(ViewGroup container, ViewGroup clickView, LiquidInteraction interaction);

    void setDownloadListener(LiquidDownloadListener listener);

    interface FeedAdListener {

        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
