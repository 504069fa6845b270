/*
 * Keeps the log-upload credentials current. requestSlsConfig fetches an encrypted config, passes
 * the access key id, secret and token to a callback, caches the decrypted JSON, and records the
 * server time and token lifetime. refreshTokenIfExpired and reportSlsErrorInfo start AdTool's
 * token refresh, either from those two values or on a five-minute timer. After ten upload errors,
 * reportSlsErrorInfo sends one encrypted error report. All state is held in static fields shared
 * by every call, and boolean flags prevent overlapping refreshes, overlapping requests and repeat
 * reports.
 */
package com.lannevel.adx.sdk.sls;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsManager {

    /**
     * tokenExpireTime and serverTime are in seconds, and their sum is the token's expiry second.
     * Only a successful requestSlsConfig sets them, so both stay 0 until then.
     */
    public static long tokenExpireTime;//token过期时间
    public static long serverTime;//服务器时间

    public static String TAG = "sls_tag";
    /**
     * Wall-clock milliseconds of the last refresh started by reportSlsErrorInfo. It starts at 0,
     * so the first reported error always starts a refresh.
     */
    private static long lastRefreshTime;//上次刷新时间


    /**
     * Config requests sent since the last success that reached a non-null callback.
     * requestSlsConfig stops sending once this exceeds 5.
     */
    private static int requestCount;//重试次数

    //是否需要刷新token
    public static void refreshTokenIfExpired() {
        // The expiry as an epoch second: serverTime 1000 with lifetime 3600 gives 4600. Before any
        // config both values are 0, so the sum is 0 and counts as expired.
        long time = serverTime + tokenExpireTime;
        if (isExpired(time)) {//token过期了，刷新token
            //但是在重试过程中出现过期就不刷新了
            if (isRefreshingToken) {
                return;
            }
            // The flag stays true until a later call finds the token unexpired, so while the token
            // is expired only the first call starts a refresh.
            isRefreshingToken = true;
            BLogger.d(TAG, "sls token过期，刷新token");
            AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
        } else {
            isRefreshingToken = false;
        }

    }

    //system.currentTimeMillis() / 1000 比较
    public static boolean isExpired(long time) {
        // Compares seconds with seconds. An expiry equal to the current second does not count as
        // expired yet.
        return time < System.currentTimeMillis() / 1000;
    }

    //-------sls日志上传错误上报--------重新获取token
    public static boolean isSystemTimeOk = true;//系统时间是否准确
    private static int errorCount;//错误次数
    private static volatile boolean isErrorReported;//是否已上报过错误

    //sls日志上传错误上报
    public static void reportSlsErrorInfo(LogProducerResult resultCode, String reqId, String errorMessage) {
        try {
            long now = System.currentTimeMillis();
            // The refresh runs on every error, throttled to once per 300000 ms, and keeps running
            // after the report has been sent.
            if (now - lastRefreshTime >= 300000L) {//5分钟刷新一次
                lastRefreshTime = now;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
            if (isErrorReported) {//本次启动app已经上报过了，就不上报了
                return;
            }
            errorCount++;

            // The report goes out on the tenth error: calls one to nine only raise the count, and
            // the tenth reaches 10 and passes.
            if (errorCount < 10) {//错误次数小于10次，不上报
                return;
            }
            // The flag is set before sending, so a failed request is only logged and never
            // retried. Reporting then stays off for as long as the static state lives.
            isErrorReported = true;//开始上报
            BLogger.d(TAG, "reportSlsErrorInfo");
            JSONObject root = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sls_type", "own");
            data.put("errorMessage", errorMessage);
            data.put("resultCode", resultCode);
            data.put("reqId", reqId);//上次发送的请求reqId
            data.put("error_time", System.currentTimeMillis());//错误时间
            data.put("isSystemTimeOk", isSystemTimeOk);//系统时间是否准确（本地时间和服务器时间的差值）
            root.put("data", AesParser.encrypt(data.toString()));
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), root.toString());
            ConfmeInterface confmeInterface = HttpHelper.getInstance().getHttpInterface("confme");
            confmeInterface.getSlsErrorReport(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    BLogger.d(TAG, "reportErrorInfo OnSucceed result=" + result);
                    //上报成功就不需要重试上报了
                }

                @Override
                public void OnFailed(int code, String result) {

                    BLogger.d(TAG, "reportErrorInfo OnFailed result=" + result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the access key id, secret and token read from the decrypted config.
     */
    public interface SlsConfigCallback {
        void slsConfigCallback(String accessKeyId, String accessKeySecret, String securityToken);

    }

    /**
     * Set while a config request is in flight. Both callbacks clear it before retrying, so the
     * retry is not blocked by this guard.
     */
    public static boolean isRequestingConfig;//是否正在请求sls配置

    //-------sls日志上传错误上报--------end

    public static boolean isRefreshingToken;//是否正在刷新token

    public static void requestSlsConfig(Context context, SlsConfigCallback slsConfigCallback) {
        try {
            //限制重试次数
            if (requestCount > 5) {
                return;
            }
            if (isRequestingConfig) {//正在重试中
                return;
            }
            isRequestingConfig = true;
            BLogger.d(TAG, "requestSlsConfig");
            // The count is checked before it is raised, so counts 0 through 5 allow six requests
            // and count 6 blocks the seventh.
            requestCount++;
            JSONObject root = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sls_type", "own");
            root.put("data", AesParser.encrypt(data.toString()));
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), root.toString());
            ConfmeInterface confmeInterface = HttpHelper.getInstance().getHttpInterface("confme");
            confmeInterface.getSlsConfme(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String s) {
                    try {
                        // Cleared first so that every retry below, including the one after an
                        // exception, gets past the in-flight guard.
                        isRequestingConfig = false;
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        // Any code other than 1, and any parse failure, leads to another request,
                        // limited only by requestCount.
                        if (code == 1) {
                            String data = AesParser.decrypt(jsonObject.optString("data"));
                            JSONObject jObj = new JSONObject(data);
                            String aliyunAccessKeyId = jObj.optString("access_key_id");
                            String aliyunAccessKeySecret = jObj.optString("access_key_secret");
                            String token = jObj.optString("token");
                            serverTime = jObj.optLong("current_time");
                            tokenExpireTime = jObj.optLong("token_expire_time");
                            //系统时间是否准确（本地时间和服务器时间的差值）
                            if (isExpired(serverTime + tokenExpireTime)) {//时间取的初始时间
                                // A token that has already expired by local time while still fresh
                                // means the local clock is ahead of serverTime by more than the
                                // lifetime. reportSlsErrorInfo sends this flag in its error
                                // report.
                                BLogger.e(TAG, "系统时间不准确");
                                isSystemTimeOk = false;
                            } else {
                                isSystemTimeOk = true;
                            }
                            // Without a callback the count is not reset, although the times are
                            // still stored and the config is still cached.
                            if (slsConfigCallback != null) {
                                requestCount = 0;
                                slsConfigCallback.slsConfigCallback(aliyunAccessKeyId, aliyunAccessKeySecret, token);
                            }
                            //缓存sls配置到本地
                            SharedPreferencesHelper.getInstance(context).putString("report_sdk_sls_config", data);
                            //不输出密钥和token
                            BLogger.d(TAG, "requestSlsConfig data: current_time=" + serverTime
                                    + ", token_expire_time=" + tokenExpireTime);
                        } else {
                            BLogger.d(TAG, "重试1" + " requestSlsConfig");
                            requestSlsConfig(context, slsConfigCallback);//失败就重试
                        }
                    } catch (Exception e) {
                        BLogger.d(TAG, "重试2" + " requestSlsConfig");
                        requestSlsConfig(context, slsConfigCallback);
                    }
                }

                @Override
                public void OnFailed(int i, String s) {
                    isRequestingConfig = false;
                    BLogger.d(TAG, "requestSlsConfig OnFailed:" + i + " : " + s);
                    BLogger.d(TAG, "重试2" + " requestSlsConfig");
                    // A network failure retries at once, with no delay, until requestCount exceeds
                    // 5.
                    requestSlsConfig(context, slsConfigCallback);//失败就重试
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
