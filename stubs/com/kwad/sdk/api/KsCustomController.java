// Stand-in for the Kuaishou (KS) SDK's KsCustomController: the privacy switches an app overrides.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {
    public abstract boolean canUseOaid();

    public abstract boolean canUseNetworkState();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canUsePhoneState();

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract String getMacAddress();

    public abstract List<String> getInstalledPackages();
}
