/*
 * A single eager instance returns a fresh list on each call. The list is empty when the ADX
 * manager exists and reports isForbidPerm; otherwise it holds every package name the
 * PackageManager lists.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The package names of the installed apps; empty while the server config forbids permission use.
 */
public final class InstalledAppUtils {

    private static final InstalledAppUtils INSTANCE = new InstalledAppUtils();

    public static InstalledAppUtils getInstance() {
        return INSTANCE;
    }

    public List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        // With no manager yet, the check is skipped and the package list is read anyway.
        if (manager != null && manager.isForbidPerm()) {
            return names;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
