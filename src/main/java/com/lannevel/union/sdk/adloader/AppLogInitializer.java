/*
 * Initialises ConvertSdk once per process, supplying the OAID from GlobalConfig on demand, and
 * then reports the outcome through AdEventReporter and ReportHandler.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.ConvertConfig;
import com.bytedance.ads.convert.ConvertSdk;
import com.bytedance.ads.convert.OaidProvider;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

public final class AppLogInitializer {
  /**
   * Set only after ConvertSdk.init returns, so a failed init leaves later calls free to try again.
   */
  private static boolean initialized = false;

  public static void init(Context context, String appId, boolean debug) {
    try {
      // An empty appId or an earlier success makes the call do nothing, with nothing reported.
      if (!TextUtils.isEmpty(appId) && !initialized) {
        ConvertConfig config = new ConvertConfig();
        config.setDebug(debug);
        config.setSwitchOne(true);
        config.setSwitchTwo(false);
        config.setOaidProvider(new OaidProvider() {
          @Override
          public String getOaid() {
            // Read from GlobalConfig each time the SDK asks, not captured when init runs.
            return GlobalConfig.getOAID();
          }
        });

        Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (currentActivity != null) {
          ConvertSdk.init(context, config, currentActivity);
        } else {
          // Without a current activity the context is cast to Application; any other context type
          // throws ClassCastException, which the catch reports as init status 0.
          ConvertSdk.init((Application) context, config);
        }

        initialized = true;
        AdEventReporter.reportSdkInit("mea", 1, appId);

        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("source", "mea");
        ReportHandler.onCoreEvent("tt_sdk_init", eventMap);
      }
    } catch (Exception e) {
      AdEventReporter.reportSdkInit("mea", 0,
          e.getMessage() == null ? "" : e.getMessage());
      BLogger.d("UAD_LOG", "initAppLog error:" + e.getMessage());
      e.printStackTrace();
    }
  }
}
