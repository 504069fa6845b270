// Stand-in for the Pangle (TT) SDK's TTDrawFeedAd: a self-rendered draw (full-screen feed) video ad; where the video may be interrupted, a tap on it pauses it and the next tap resumes it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public final class TTDrawFeedAd extends TTFeedAd {
    private boolean canInterruptVideoPlay;
    private boolean paused;

    TTDrawFeedAd(AdSlot adSlot, Context context) {
        super(adSlot, context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterruptVideoPlay = canInterrupt;
    }

    @Override
    public View getAdView() {
        View view = super.getAdView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canInterruptVideoPlay && videoAdListener != null) {
                    paused = !paused;
                    if (paused) {
                        videoAdListener.onVideoAdPaused(TTDrawFeedAd.this);
                    } else {
                        videoAdListener.onVideoAdContinuePlay(TTDrawFeedAd.this);
                    }
                }
            }
        });
        return view;
    }
}
