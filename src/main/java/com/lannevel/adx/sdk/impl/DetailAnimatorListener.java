/*
 * Runs the detail-panel animation steps of a DrawVideoAdImpl. When the animator starts, it posts
 * two delayed tasks: one shows the action button after 3 s and the other selects it after 5 s.
 * When the animator ends, it shows the slide panel and moves it back to x=0 over 300 ms. The
 * delayed tasks and the end handler all read the ad's shared holder field and do nothing once it
 * is null.
 */
package com.lannevel.adx.sdk.impl;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class DetailAnimatorListener implements Animator.AnimatorListener {

    final DrawVideoAdImpl adImpl;

    /**
     * The ad is kept so that each callback reads its current holder instead of holding the views
     * directly.
     */
    DetailAnimatorListener(DrawVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // the ad may have been destroyed meanwhile
                if (adImpl.holder != null) {
                    adImpl.holder.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
        // Selection comes 2 s after the button was made visible (5000 − 3000 ms).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adImpl.holder != null) {
                    adImpl.holder.actionButton.setSelected(true);
                }
            }
        }, 5000);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // also called when destroy() cancels the animation after the holder is cleared
        if (adImpl.holder == null) {
            return;
        }
        // The slide panel sits at x=-1000 after a reveal, so this slides it in from the left.
        adImpl.holder.slidePanel.setVisibility(View.VISIBLE);
        adImpl.holder.slidePanel.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
