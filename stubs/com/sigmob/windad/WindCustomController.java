// Stand-in for the Sigmob SDK's com.sigmob.windad.WindCustomController (the privacy switches an app gives the SDK).
package com.sigmob.windad;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WindCustomController {
    public abstract boolean isCanUseLocation();

    public abstract Location getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract String getDevSimOperatorCode();

    public abstract String getDevSimOperatorName();

    public abstract boolean isCanUseOaid();

    public abstract String getDevOaid();

    public abstract boolean isCanUseSimOperator();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract List<PackageInfo> getInstallPackageInfoList();

    public abstract boolean isCanUseAppList();
}
