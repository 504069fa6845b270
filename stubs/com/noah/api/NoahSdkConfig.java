// Stand-in for the Noah SDK's NoahSdkConfig: the init settings, with the device-id settings an app overrides.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public final class NoahSdkConfig {
    public NoahOuterSettings outerSettings;

    private NoahSdkConfig() {
    }

    public static final class Builder {
        private final NoahSdkConfig config = new NoahSdkConfig();

        /**
         * The app key is dropped here, so any key, even null or empty, builds a config that init
         * accepts, whereas the SDK's builder keeps the key for its init.
         */
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            config.outerSettings = outerSettings;
            return this;
        }

        public NoahSdkConfig build() {
            return config;
        }
    }

    public abstract static class NoahOuterSettings {
        public boolean grantOaidPermission() {
            return false;
        }

        public String getOAID() {
            return null;
        }

        public String getOAID2() {
            return null;
        }

        public String getImei(TelephonyManager telephonyManager) {
            return null;
        }

        public String getImei(TelephonyManager telephonyManager, int slotIndex) {
            return null;
        }

        public String getDeviceId(TelephonyManager telephonyManager) {
            return null;
        }

        public String getDeviceId(TelephonyManager telephonyManager, int slotIndex) {
            return null;
        }

        public String getMacAddress(WifiInfo wifiInfo) {
            return null;
        }

        public byte[] getHardwareAddress(NetworkInterface networkInterface) {
            return null;
        }

        public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
            return null;
        }
    }
}
