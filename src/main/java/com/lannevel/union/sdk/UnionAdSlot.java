/*
 * Carries the request parameters for one ad slot through the load path. Builder fixes the
 * slot-level values (slot id, count, scene, size, orientation, req_count) and stamps the start
 * time. The waterfall and cache code then rewrite the tier fields (unit id, app id, slot type,
 * cpm, rpm, order, valid time, switch flag) through the setters before each channel loader reads
 * them. The scene checks compare the slot id with ids held by the ADX manager. Callers that must
 * not disturb a shared slot work on a clone().
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;

/**
 * 广告位请求参数。广告位id(slotId)来自ADX配置；瀑布流每一层把该层的渠道代码位、价格、有效期等写入同一个对象，
 * 各渠道加载器从这里读取。缓存链路用 clone() 复制一份，避免修改共享的广告位。
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Set only through Builder. It is the key the cache maps use for this slot.
     */
    private long slotId;
    /**
     * Unit id of the current tier. AdCacheHelper.prepare writes the id resolved by
     * AdDropManager.getRealUnitId, not the configured one.
     */
    private String unitId;
    private String appId;
    /**
     * Starts at 1, and AdCacheHelper.prepare resets it to 1 for every tier request.
     */
    private int adCount = 1;
    private int slotType;
    private int orientation;
    private float expressViewWidth;
    private float expressViewHeight;
    private String appInfo;
    private String webInfo;
    private int template;
    private String screenType;
    private String ad_online_staus;
    private boolean plugin;
    /**
     * cpm, rpm and wf_sort are copied from the matching waterfall entry by AdCacheHelper.prepare.
     * When no entry matches, they keep whatever the slot held before.
     */
    private String cpm;
    private String rpm;
    /**
     * Set to "1" on each chain's clone once that chain has taken a tier.
     */
    private String wf_switch;
    private String wf_sort;
    /**
     * Valid time of the current tier, copied from the tier info by AdCacheHelper.prepare.
     */
    private long valid_time;
    private long cache_time;
    private String is_fs;
    private boolean is_force;
    private int rty_cn;
    /** 开始请求的时间，加载器用它算请求耗时 */
    long startFetchTime;
    /** 并行请求的链路数，瀑布流等齐这些链路的结果后才回调 */
    private int req_count = 1;
    /**
     * Display scene from Builder.setScene, 0 when not set.
     */
    private int scene;
    private String placementId;

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public int getTemplate() {
        return template;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getCache_time() {
        return cache_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public int getReq_count() {
        return req_count;
    }

    public int getScene() {
        return scene;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** 06场景：vivo多阶目标广告位 */
    public boolean isOtherAD() {
        // Reads the manager's id on every call, so a config change alters the answer without
        // rebuilding the slot. isBidding and isHigh work the same way.
        return slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
    }

    /** 04场景：实时bidding广告位 */
    public boolean isBidding() {
        return slotId == AdTool.getAdTool().getAdxManager().getBiddingSlotId();
    }

    /** 05场景：高价广告位 */
    public boolean isHigh() {
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId();
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // A shallow copy is enough because every field is a primitive or an immutable String, so
        // changing the copy never touches the original. It cannot actually throw, since the class
        // implements Cloneable.
        return (UnionAdSlot) super.clone();
    }

    /**
     * Each builder owns one UnionAdSlot and writes straight into it. Unset fields keep their
     * defaults: adCount 1, req_count 1, and everything else zero, false or null.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /** 展示场景，draw视频按它选布局(1-3 精简布局)和奖励倒计时(1) */
        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        /** 信息流模板布局 101-105 */
        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        /** 模板广告的宽(dp)，0 时各渠道用默认宽度 */
        public Builder setExpressViewWidth(float expressViewWidth) {
            slot.expressViewWidth = expressViewWidth;
            return this;
        }

        /** 模板广告的高(dp)，0 时由各渠道决定 */
        public Builder setExpressViewHeight(float expressViewHeight) {
            slot.expressViewHeight = expressViewHeight;
            return this;
        }

        /** 屏幕方向，tt 按 0 横屏、其它竖屏请求 */
        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /** 并行请求的链路数 */
        public Builder setReq_count(int req_count) {
            slot.req_count = req_count;
            return this;
        }

        /** 新建的广告位从此刻开始计请求耗时，再次请求时由发起方重新计时 */
        public UnionAdSlot build() {
            slot.startFetchTime = System.currentTimeMillis();
            return slot;
        }
    }
}
