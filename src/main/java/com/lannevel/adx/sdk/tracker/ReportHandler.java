/*
 * Both entry points feed send, which wraps the event name, the core flag and the params map into a
 * JSON body. send enqueues that body through HttpHelper's "confme" interface, and outcomes are
 * only logged under ADX_EVENT.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDKs' analytics events to the ADX server's /adx/event; core events are flagged so the
 * server can keep them apart.
 */
public final class ReportHandler {

    private static final String TAG = "ADX_EVENT";

    public static void onEvent(String event, Map<String, String> params) {
        send(event, params, false);
    }

    /**
     * Declared with HashMap where onEvent takes Map; apart from the core flag, the map goes to
     * send the same way.
     */
    public static void onCoreEvent(String event, HashMap<String, String> params) {
        send(event, params, true);
    }

    private static void send(final String event, Map<String, String> params, boolean core) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", event);
            data.put("core", core);
            // A null map becomes an empty params object, so the body always carries a params key;
            // for example, onEvent("x", null) sends params {}.
            data.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
            HttpHelper.getInstance().getHttpInterface("confme").reportEvent(HttpHelper.encryptedBody(data)).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    BLogger.d(TAG, "事件上报成功 " + event);
                }

                @Override
                public void OnFailed(int code, String msg) {
                    BLogger.e(TAG, "事件上报失败 " + event + " " + code + " : " + msg);
                }
            });
        } catch (JSONException e) {
            BLogger.e(TAG, "事件上报失败 " + event + " " + e.getMessage());
        }
    }
}
