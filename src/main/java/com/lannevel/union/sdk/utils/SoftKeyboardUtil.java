/*
 * A single instance drives a self-reposting runnable on a main-looper Handler. start clears any
 * pending run before posting, so repeated starts keep one loop. stop removes the runnable, which
 * ends the loop.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * While a full-screen ad plays, the soft keyboard that the app may have had open must not cover it:
 * between start and stop the current activity's keyboard is checked every CHECK_INTERVAL_MS and
 * hidden when open.
 */
public final class SoftKeyboardUtil {

    private static final long CHECK_INTERVAL_MS = 500;
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();

    /**
     * Bound to the main looper, so hideKeyboard always runs on the UI thread whichever thread
     * calls start or stop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
            // Reposts itself after every check, so the loop runs until stopCheckKeyboardStatus
            // removes it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Without this removal, a second start would run a second loop, and the keyboard would be
        // checked twice per interval.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }

    private static void hideKeyboard() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no current activity or window, this round does nothing, but run still schedules the
        // next check.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isAcceptingText is the only test for an open keyboard; when it is false, nothing is
        // hidden or logged.
        if (imm != null && imm.isAcceptingText()) {
            BLogger.d("UAD_LOG", "广告展示中，收起软键盘");
            // Hides using the decor view's window token, so whatever view holds focus in that
            // window loses its keyboard.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
