/*
 * Finds a tagged view in the current activity's view tree and detaches it from its parent. When
 * the view is absent, the call does nothing.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes the tip overlays (the "click the ad" tip and the full-screen countdown tip) off the current
 * activity once the reward is earned. An overlay is found by its tag on the activity's decor view.
 */
public final class ViewUtils {

    private static final String CLICK_VIEW_TIPS = "union_click_view_tips";
    private static final String FULL_COUNTDOWN_VIEW_TIPS = "union_full_countdown_view_tips";

    /**
     * Safe to call repeatedly; once the tip is gone, later calls find nothing and return.
     */
    public static void removeClickViewTips() {
        removeTaggedView(CLICK_VIEW_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeTaggedView(FULL_COUNTDOWN_VIEW_TIPS);
    }

    private static void removeTaggedView(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no live activity or no window, the call returns without removing anything.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // findViewWithTag matches the tag with equals and returns only the first match, so a
        // second view with the same tag would stay.
        View tips = activity.getWindow().getDecorView().findViewWithTag(tag);
        // Only a view whose parent is a ViewGroup can be detached; any other view is left in
        // place.
        if (tips != null && tips.getParent() instanceof ViewGroup) {
            ((ViewGroup) tips.getParent()).removeView(tips);
        }
    }
}
