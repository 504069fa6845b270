/*
 * Each public method names one tracking event and hands it to send. send builds a JSON body of
 * event, uuid, slot id and ad id, plus one optional numeric field (click area or exposure
 * duration), and enqueues it through HttpHelper's "confme" interface. Results are only logged
 * under ADX_TRACK; nothing is retried or returned to the caller.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an ADX ad's tracking events (fill, show, impress, click, skip, timeover, complete,
 * exposure) to the ADX server's /adx/track, naming the bid by uuid, slot and ad id.
 */
public final class LiquidAdTracker {

    private static final String TAG = "ADX_TRACK";

    public static void fill(AdItem.Bid bid) {
        send("fill", bid, null, 0);
    }

    public static void show(AdItem.Bid bid) {
        send("show", bid, null, 0);
    }

    public static void impress(AdItem.Bid bid) {
        send("impress", bid, null, 0);
    }

    public static void skip(AdItem.Bid bid) {
        send("skip", bid, null, 0);
    }

    public static void timeover(AdItem.Bid bid) {
        send("timeover", bid, null, 0);
    }

    public static void complete(AdItem.Bid bid) {
        send("complete", bid, null, 0);
    }

    public static void click(AdItem.Bid bid, int area) {
        send("click", bid, "area", area);
    }

    public static void exposure(AdItem.Bid bid, long durationMs) {
        send("exposure", bid, "duration", durationMs);
    }

    private static void send(final String event, AdItem.Bid bid, String extraKey, long extraValue) {
        // A null bid sends nothing and logs nothing, so callers may pass a bid without checking it
        // first.
        if (bid == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("event", event);
            data.put("uuid", bid.getUuid());
            data.put("slot_id", bid.getSlotId());
            // A bid without a native block reports ad_id 0.
            data.put("ad_id", bid.getAdmnative() == null ? 0 : bid.getAdmnative().getAdId());
            // Only click and exposure pass a key; for the other events the extra value 0 is never
            // written.
            if (extraKey != null) {
                data.put(extraKey, extraValue);
            }
            HttpHelper.getInstance().getHttpInterface("confme").track(HttpHelper.encryptedBody(data)).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    BLogger.d(TAG, "上报成功 " + event);
                }

                @Override
                public void OnFailed(int code, String msg) {
                    BLogger.e(TAG, "上报失败 " + event + " " + code + " : " + msg);
                }
            });
        } catch (JSONException e) {
            // Only JSON-building failures land here; network failures arrive through OnFailed
            // instead.
            BLogger.e(TAG, "上报失败 " + event + " " + e.getMessage());
        }
    }
}
