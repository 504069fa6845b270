package com.lannevel.adx.sdk.utils;

import android.content.Context;

import java.util.List;

/**
 * The installed apps' package names under the name some loaders use (see InstalledAppUtils).
 */
public final class AppListUtils {

    private static final AppListUtils INSTANCE = new AppListUtils();

    public static AppListUtils getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        return InstalledAppUtils.getInstance().getPackageNames(context);
    }
}
