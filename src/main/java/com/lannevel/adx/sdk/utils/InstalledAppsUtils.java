package com.lannevel.adx.sdk.utils;

import android.content.Context;

import java.util.List;

/**
 * The installed apps' package names under the name some loaders use (see InstalledAppUtils).
 */
public final class InstalledAppsUtils {

    private static final InstalledAppsUtils INSTANCE = new InstalledAppsUtils();

    public static InstalledAppsUtils getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        return InstalledAppUtils.getInstance().getPackageNames(context);
    }
}
