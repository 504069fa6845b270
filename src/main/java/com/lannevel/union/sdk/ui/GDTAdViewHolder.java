/*
 * Holds the views of one GDT self-rendered feed ad, looked up once from the inflated layout. The
 * base class takes the NativeAdContainer the ad is bound to, the clickable group, the texts and
 * the action button. Each nested subclass adds the picture views, or the MediaView, of one layout.
 * Callers create the subclass that matches the layout they inflated.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The views of a GDT self-rendered feed ad (listitem_gdt_ad_*): the NativeAdContainer the ad is
 * bound to, the clickable ad group inside it, the texts and the action button; each subclass adds
 * the picture or video view of its layout.
 */
public class GDTAdViewHolder {
    public NativeAdContainer mContainer;
    public View mAdGroup;
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * The constructor is package-private, so outside this package only the subclasses can be
     * built. The title, description and action ids are the same as AdViewHolder's, while
     * gdt_ad_container and gdt_ad_group are found only here. An id the layout lacks leaves its
     * field null.
     */
    GDTAdViewHolder(ViewGroup adView) {
        // findViewById casts to the field's type, so a view of another type under gdt_ad_container
        // throws ClassCastException here.
        mContainer = adView.findViewById(R.id.gdt_ad_container);
        mAdGroup = adView.findViewById(R.id.gdt_ad_group);
        mTitle = adView.findViewById(R.id.ad_title);
        mDescription = adView.findViewById(R.id.ad_description);
        mAction = adView.findViewById(R.id.ad_action);
    }

    /** listitem_gdt_ad_large_pic and the gdt templates a to d. */
    public static class LargeAdViewHolder extends GDTAdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(ViewGroup adView) {
            super(adView);
            mLargeImage = adView.findViewById(R.id.ad_large_image);
        }
    }

    /** listitem_gdt_ad_small_pic. */
    public static class SmallAdViewHolder extends GDTAdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(ViewGroup adView) {
            super(adView);
            mSmallImage = adView.findViewById(R.id.ad_small_image);
        }
    }

    /** listitem_gdt_ad_group_pic: three pictures side by side. */
    public static class GroupAdViewHolder extends GDTAdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        /**
         * Each picture is looked up separately, so a layout that lacks one of them leaves only
         * that field null.
         */
        public GroupAdViewHolder(ViewGroup adView) {
            super(adView);
            mGroupImage1 = adView.findViewById(R.id.ad_group_image1);
            mGroupImage2 = adView.findViewById(R.id.ad_group_image2);
            mGroupImage3 = adView.findViewById(R.id.ad_group_image3);
        }
    }

    /** listitem_gdt_ad_video: the MediaView the video is bound to. */
    public static class VideoAdViewHolder extends GDTAdViewHolder {
        public MediaView mVideo;

        /**
         * mVideo stays null in a layout without gdt_media_view, so video binding must only use
         * this holder with the video layout.
         */
        public VideoAdViewHolder(ViewGroup adView) {
            super(adView);
            mVideo = adView.findViewById(R.id.gdt_media_view);
        }
    }
}
