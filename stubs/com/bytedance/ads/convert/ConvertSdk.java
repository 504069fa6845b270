// Stand-in for the Pangle conversion (AppLog) SDK's entry point (names from use, the SDK's own are obfuscated): init always succeeds.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class ConvertSdk {
    private ConvertSdk() {
    }

    public static void init(Context context, ConvertConfig config, Activity activity) {
        Log.d("BDConvert", "init with activity " + activity);
    }

    public static void init(Application application, ConvertConfig config) {
        Log.d("BDConvert", "init with application " + application);
    }
}
