// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.FeedNativeView: a plain view that records its ad's impression once on screen and its clicks.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {
    private XAdNativeResponse ad;

    public FeedNativeView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (ad != null) {
                ad.handleClick(this);
            }
        });
    }

    public void setAdData(XAdNativeResponse ad) {
        this.ad = ad;
        if (isAttachedToWindow()) {
            ad.recordImpression(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            ad.recordImpression(this);
        }
    }
}
