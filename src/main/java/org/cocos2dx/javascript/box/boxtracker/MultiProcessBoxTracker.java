/*
 * Writes one info-level log line per event: the event name, a space, and the map's toString form.
 */
package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import java.util.Map;

/**
 * Event tracking: each event is recorded with its params in the log under the tag "BoxTracker".
 */
public class MultiProcessBoxTracker {
    public static final String TAG = "BoxTracker";

    public static void onEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, eventName + " " + params);
    }
}
