/*
 * Builds a JSON object with the app id and, when a slot is given, its slot and unit ids. It then
 * adds a freshly generated transUuid and returns the whole thing as a string.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.stat.boxtracker.session.UuidUtil;
import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频服务端校验的透传参数: a JSON string that the network hands back with its reward callback.
 * transUuid is new for each request, so a reward can be matched to the request that earned it.
 */
public final class ExtraParamsUtils {

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            // A null slot is allowed and only drops the slotId and unitId keys.
            if (slot != null) {
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId());
            }
            // Generated on every call, so two calls with the same inputs still return different
            // strings.
            json.put("transUuid", UuidUtil.generateUuid());
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which are never put here
        }
        return json.toString();
    }
}
