/*
 * Plain mutable holder that describes one cached reward or full-screen request. Callers fill it
 * through the setters and read it back, and nothing is validated, so every field stays 0 or null
 * until it is set.
 */
package com.lannevel.adx.sdk.entity;

/**
 * What a cached reward / full-screen request is for: the unit, its slot type, valid time in ms,
 * source network and video ad type (fs, drw, frw, srw).
 */
public final class AdTypeInfo {

    private int st;
    private String unitId;
    private long validTime;
    private String source;
    private String videoAdType;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The accessor pair is named valid_time although the field is validTime; both accessors read
     * and write that same value.
     */
    public long getValid_time() {
        return validTime;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }
}
