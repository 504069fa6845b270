/*
 * Waits for a change notification on one content URI, then parses the response stored there, hands
 * it with the caller's params to the callback and unregisters itself. Every instance receives its
 * onChange calls on one shared background HandlerThread, which is created lazily and recreated if
 * it has died. The caller must register the observer for the same URI, since a notification for
 * any other URI is ignored.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.UriResponseParser;

import java.util.Map;

public class ResponseObserver extends ContentObserver {
    private Context context;

    private Map<String, Object> params;

    private Callback callback;

    private Uri uri;

    private static final Object lock = new Object();

    private static HandlerThread workerThread = null;

    private static Handler workerHandler = null;

    public ResponseObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    /**
     * The lock makes concurrent constructors share one thread; if getLooper returns null, the
     * fallback Handler is bound to the calling thread's looper instead.
     */
    protected static Handler obtainHandler() {
        synchronized (lock) {
            if (workerThread == null || !workerThread.isAlive()) {
                workerThread = new HandlerThread("instant_callback");
                workerThread.start();
                Looper looper = workerThread.getLooper();
                workerHandler = looper != null ? new Handler(looper) : new Handler();
            }
            return workerHandler;
        }
    }

    @Override
    public void onChange(boolean self) {
        if (uri != null) {
            onChange(self, uri);
        } else {
            if (context == null) {
                return;
            }
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // A notification for a different URI is ignored and leaves the observer registered.
        if (this.uri == null || !this.uri.equals(uri)) {
            return;
        }

        if (context == null) {
            return;
        }

        if (callback != null) {
            callback.onResponse(params, UriResponseParser.parse(context, uri));
        }
        // Unregistering after the first match stops later changes from reaching the callback.
        context.getContentResolver().unregisterContentObserver(this);
    }
}
