/*
 * Holds the views of one self-rendered feed ad, looked up once from the inflated ad layout by id.
 * The base class takes the views every layout has, and each nested subclass adds the image views
 * of one picture layout. Callers create the subclass that matches the layout they inflated and
 * then fill its public fields.
 */
package com.lannevel.union.sdk.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of a self-rendered feed ad (listitem_ad_*): texts, the network logo and the action
 * button; each subclass adds the image views of its picture layout.
 */
public class AdViewHolder {
    public ImageView mLogo;
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * The constructor is package-private, so outside this package only the subclasses can be
     * built. Each id is searched in adView's subtree, and an id the inflated layout lacks leaves
     * its field null.
     */
    AdViewHolder(ViewGroup adView) {
        mLogo = adView.findViewById(R.id.ad_logo);
        mTitle = adView.findViewById(R.id.ad_title);
        mDescription = adView.findViewById(R.id.ad_description);
        mAction = adView.findViewById(R.id.ad_action);
    }

    /** listitem_ad_large_pic and the templates a to d. */
    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;

        /**
         * Call this only on a layout that has ad_large_image, or mLargeImage stays null.
         */
        public LargeAdViewHolder(ViewGroup adView) {
            super(adView);
            mLargeImage = adView.findViewById(R.id.ad_large_image);
        }
    }

    /** listitem_ad_small_pic. */
    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(ViewGroup adView) {
            super(adView);
            mSmallImage = adView.findViewById(R.id.ad_small_image);
        }
    }

    /** listitem_ad_group_pic: three pictures side by side. */
    public static class GroupAdViewHolder extends AdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        /**
         * The three ids are looked up separately, so a layout that lacks one of them leaves only
         * that field null.
         */
        public GroupAdViewHolder(ViewGroup adView) {
            super(adView);
            mGroupImage1 = adView.findViewById(R.id.ad_group_image1);
            mGroupImage2 = adView.findViewById(R.id.ad_group_image2);
            mGroupImage3 = adView.findViewById(R.id.ad_group_image3);
        }
    }
}
