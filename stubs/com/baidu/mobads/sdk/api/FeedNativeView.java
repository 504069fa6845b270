// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.FeedNativeView: a plain view for its ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    /**
     * Empty here; the SDK's view lays out the ad's content.
     */
    public void setAdData(XAdNativeResponse ad) {
    }
}
