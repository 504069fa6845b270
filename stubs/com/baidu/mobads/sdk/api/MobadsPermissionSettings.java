// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.MobadsPermissionSettings: takes the permission switches.
package com.baidu.mobads.sdk.api;

/**
 * Every switch below is ignored here; the SDK applies them to what it collects.
 */
public final class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }

    public static void setPermissionDeviceInfo(boolean allow) {
    }
}
