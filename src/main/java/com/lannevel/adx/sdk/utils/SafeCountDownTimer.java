/*
 * Runs the subclass's onTick and onFinish inside try blocks in the wrapped CountDownTimer. Any
 * Exception is logged under ADX_LOG and the timer carries on, so a failing tick does not stop
 * later ticks or the finish. Callers drive the timer only through start and cancel.
 */
package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * A CountDownTimer (on the looper of the thread that builds it) that keeps an exception thrown by
 * onTick / onFinish from reaching the looper. Once cancelled, CountDownTimer itself calls nothing.
 */
public abstract class SafeCountDownTimer {

    private final CountDownTimer timer;

    public SafeCountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    SafeCountDownTimer.this.onTick(millisUntilFinished);
                } catch (Exception e) {
                    // Only Exception is caught; an Error still propagates to the looper.
                    BLogger.e("ADX_LOG", "倒计时onTick异常 " + e);
                }
            }

            @Override
            public void onFinish() {
                try {
                    SafeCountDownTimer.this.onFinish();
                } catch (Exception e) {
                    BLogger.e("ADX_LOG", "倒计时onFinish异常 " + e);
                }
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * start and cancel are final, so subclasses cannot bypass the wrapped timer.
     */
    public final void start() {
        timer.start();
    }

    public final void cancel() {
        timer.cancel();
    }
}
