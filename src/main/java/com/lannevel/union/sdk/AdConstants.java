/*
 * Holds shared int constants only; the private constructor blocks instantiation.
 */
package com.lannevel.union.sdk;

/**
 * 联盟SDK常量
 */
public final class AdConstants {
    /** 回调来源：由广告SDK的展示/点击回调触发 */
    public static final int IN_FROM_AD_SDK_TYPE = 1;

    private AdConstants() {
    }
}
