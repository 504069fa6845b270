// Stand-in for the Noah SDK's NoahSdk: init always succeeds.
package com.noah.api;

import android.app.Application;
import android.content.Context;

public final class NoahSdk {
    static Context context;
    public static NoahSdkConfig config;

    private NoahSdk() {
    }

    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        context = application;
        NoahSdk.config = config;
    }
}
