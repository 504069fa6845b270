// Stand-in for the GDT SDK's com.qq.e.comm.managers.setting.GlobalSetting: keeps the privacy switches.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    public static boolean enableCollectAppInstallStatus;
    public static Map<String, Boolean> agreeReadPrivacyInfo;
    public static Map<String, Boolean> convOptimizeInfo;

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        agreeReadPrivacyInfo = info;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }
}
