/*
 * Supplies the server base URL and the device identifiers sent with requests. The device id is
 * generated once and persisted. Android id, IMEI and MAC come from the platform. Each of those
 * falls back to an empty string when the context is missing, the server's forbid flag is set, a
 * permission is absent or the lookup throws.
 */
package com.lannevel.adx.sdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.stat.boxtracker.session.UuidUtil;

import java.net.NetworkInterface;

/**
 * The ADX server address and the device identifiers the SDK and the ad networks are given. The
 * identifiers read nothing while the server config forbids permission use (isForbidPerm).
 */
public final class GlobalConfig {

    /**
     * System property naming the ADX server, e.g. "http://127.0.0.1:8765/".
     */
    public static final String SERVER_URL_PROPERTY = "adx.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765/";

    public static String getServerUrl() {
        // Read on every call, so HttpHelper picks up a changed address at its next request.
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        // The method is synchronized so two concurrent first calls cannot each generate and store
        // a different id. Unlike the other identifiers, this one ignores the forbid flag.
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        String deviceId = sp.getString("adx_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UuidUtil.generateUuid();
            sp.putString("adx_device_id", deviceId);
        }
        return deviceId;
    }

    public static String getAndroidId() {
        Context context = AdTool.getAdTool().getContext();
        // No context yet, or a server config that forbids permission use, both give an empty id.
        if (context == null || isForbidPerm()) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getImei() {
        Context context = AdTool.getAdTool().getContext();
        if (context == null || isForbidPerm()
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // Any failure, such as a SecurityException from the platform, yields an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * No OAID provider (MSA) is part of this SDK, so there is no OAID to give.
     */
    public static String getOAID() {
        return "";
    }

    public static String getMac() {
        if (isForbidPerm()) {
            return "";
        }
        try {
            // Only the wlan0 interface is read; without it, or without its hardware address, the
            // result is empty.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // %02x on a byte prints its unsigned value as two lowercase digits: the bytes 0x0a
                // and -1 give "0a:ff".
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    private static boolean isForbidPerm() {
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        // Before an AdxManager exists, the identifiers are not forbidden.
        return manager != null && manager.isForbidPerm();
    }
}
