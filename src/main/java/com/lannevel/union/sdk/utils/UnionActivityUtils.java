/*
 * Keeps weak references to activities in a list whose end is the top. Lifecycle callbacks move an
 * activity to the top when it is created or resumed and drop it when it is destroyed. Every pause
 * also saves AdDropManager's drop counts. The getters scan from the top and skip cleared
 * references and finishing activities. All list access is synchronized on the single instance,
 * because register and the callbacks can run on different threads.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lannevel.union.sdk.bidcache.AdDropManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's activities, newest on top: the networks' loaders need the current activity to
 * load and show ads. register(context), run by the SDK's init, starts the tracking.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {

    /** Package prefixes of the networks' own ad activities (full-screen players, landing pages). */
    private static final String[] AD_ACTIVITY_PACKAGES = {"com.bytedance.", "com.qq.e.", "com.kwad.",
            "com.baidu.mobads.", "com.sigmob.", "com.heytap.msp.", "com.noah."};

    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    /**
     * Weak references keep the list from holding destroyed activities in memory. Cleared entries
     * are pruned whenever remove runs.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /** The application the callbacks are registered on, so each application registers once */
    private Context registered;

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Tracks the activities of the context's application from now on; an activity context given here
     * counts as the current one until another one starts.
     */
    public synchronized void register(Context context) {
        if (context instanceof Activity) {
            // Done before registering because an activity passed in here was created before the
            // callbacks existed and would otherwise be missing from the list until its next
            // resume.
            moveToTop((Activity) context);
        }
        // Registering twice on the same application would deliver every callback twice. Comparing
        // with the stored context makes repeated calls register only once.
        if (registered != context.getApplicationContext()) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = context.getApplicationContext();
        }
    }

    /** The activity on top, or null when none is alive. */
    public synchronized Activity getCurrentActivity() {
        // Finishing activities are skipped but stay in the list until their destroy callback
        // removes them.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The topmost activity of the app itself, passing over the networks' ad activities. */
    public synchronized Activity getCurrentNotAdActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            // Example: with the game activity below a player from a package starting with
            // com.qq.e., this returns the game activity.
            if (activity != null && !activity.isFinishing() && !isAdActivity(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_ACTIVITY_PACKAGES) {
            // Prefix match on the full class name, so every subpackage counts. The trailing dot
            // keeps a package such as com.noahx from matching.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list only once. With A then B listed, resuming
        // A leaves B then A.
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        // Iterating backwards keeps indexes that are not yet visited valid while entries are
        // removed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity held = activities.get(i).get();
            if (held == null || held == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs on every activity pause, so the drop counts are saved whenever the app goes to the
        // background.
        AdDropManager.saveDropCounts();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A stopped activity stays in the list and can still be returned until it is destroyed or
        // another one moves on top.
        remove(activity);
    }
}
