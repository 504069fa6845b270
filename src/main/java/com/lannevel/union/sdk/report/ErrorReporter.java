/*
 * Logs an error message under TAG and sends it as event union_error through
 * AdEventReporter.report, with the message unchanged as its only parameter, msg.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.HashMap;

/**
 * 异常上报: a failure inside the union SDK's own flow (a thrown exception the flow went past) is
 * logged and sent with the other reports as event "union_error".
 */
public final class ErrorReporter {

    private static final String TAG = "UAD_ERROR";

    public static void reportFail(String msg) {
        BLogger.e(TAG, "联盟SDK异常: " + msg);
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        AdEventReporter.report("union_error", params);
    }
}
