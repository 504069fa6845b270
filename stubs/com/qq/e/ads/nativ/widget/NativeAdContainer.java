// Stand-in for the GDT SDK's com.qq.e.ads.nativ.widget.NativeAdContainer: a plain layout that reports its ad's exposure once it is on screen.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    private Runnable onShown;

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Set by the bound ad: runs on the main looper once the container is attached to a window. */
    public void setOnShown(Runnable onShown) {
        this.onShown = onShown;
        if (isAttachedToWindow()) {
            post(onShown);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onShown != null) {
            post(onShown);
        }
    }
}
