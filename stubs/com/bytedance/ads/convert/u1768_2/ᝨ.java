// Stand-in for the Pangle conversion (AppLog) SDK's entry point (obfuscated name): init always succeeds.
package com.bytedance.ads.convert.u1768_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.u1768.u1768_2;

public final class ᝨ {
    private ᝨ() {
    }

    public static void ᝨ(Context context, u1768_2 config, Activity activity) {
        Log.d("BDConvert", "init with activity " + activity);
    }

    public static void ᝨ(Application application, u1768_2 config) {
        Log.d("BDConvert", "init with application " + application);
    }
}
