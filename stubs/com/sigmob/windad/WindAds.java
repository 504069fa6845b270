// Stand-in for the Sigmob SDK's com.sigmob.windad.WindAds: init and start always succeed.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void setSensorStatus(boolean enable) {
    }

    /**
     * Always succeeds synchronously; the SDK can report onInitializationFail.
     */
    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        this.options = options;
        listener.onInitializationSuccess();
    }

    public void start(OnStartListener listener) {
        listener.onStartSuccess();
    }
}
