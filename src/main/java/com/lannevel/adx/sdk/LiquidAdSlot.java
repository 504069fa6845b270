/*
 * The Builder sets five fields of the caller's context on a single slot object. The
 * underscore-named setters fill in the waterfall figures afterwards, and toJson then copies every
 * field into the request that requestBids sends. Numbers and booleans that were never set go out
 * as 0 and false.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an ADX bid request asks for: the slot and the caller's context, plus the waterfall
 * figures a reward request carries. Sent to the server as JSON (toJson).
 */
public final class LiquidAdSlot {

    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    private long cacheTime;
    private String isFs;
    private long validTime;
    private String cpm;
    private String rpm;
    private String wfSort;
    private String wfSwitch;
    private String source;
    private String unitId;
    private boolean isForce;
    private int rtyCn;
    private long startFetchTime;
    private int reqCount;

    /**
     * Private, so slots come only from Builder.
     */
    private LiquidAdSlot() {
    }

    public long getSlotId() {
        return slotId;
    }

    /**
     * Setters named after their JSON keys; unlike the Builder's, they return nothing and can be
     * called on a built slot at any time before toJson.
     */
    public void setCache_time(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setIs_fs(String isFs) {
        this.isFs = isFs;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wfSort) {
        this.wfSort = wfSort;
    }

    public void setWf_switch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setIs_force(boolean isForce) {
        this.isForce = isForce;
    }

    public void setRty_cn(int rtyCn) {
        this.rtyCn = rtyCn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int reqCount) {
        this.reqCount = reqCount;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The keys written here make up the slot object in the bid request body, so renaming a
        // field must keep its key.
        json.put("slot_id", slotId);
        // org.json's put removes the key when the value is null, so a string field that was never
        // set is left out of the JSON rather than sent as null.
        json.put("app_info", appInfo);
        json.put("web_info", webInfo);
        json.put("plugin", plugin);
        json.put("orientation", orientation);
        json.put("cache_time", cacheTime);
        json.put("is_fs", isFs);
        json.put("valid_time", validTime);
        json.put("cpm", cpm);
        json.put("rpm", rpm);
        json.put("wf_sort", wfSort);
        json.put("wf_switch", wfSwitch);
        json.put("source", source);
        json.put("unit_id", unitId);
        json.put("is_force", isForce);
        json.put("rty_cn", rtyCn);
        json.put("start_fetch_time", startFetchTime);
        json.put("req_count", reqCount);
        return json;
    }

    public static final class Builder {

        /**
         * One slot per Builder, and every setter writes into it directly.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            // Returns the same instance each time, so two build() calls give one shared object
            // that later Builder calls still change.
            return slot;
        }
    }
}
