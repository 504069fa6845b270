/*
 * Runs a real-name anti-addiction check. If a stored flag shows the user already passed, it only
 * shows a toast. Otherwise it opens a full-screen policy dialog, then an input dialog for name and
 * ID number. Submitting posts a form through OkHttp in the background, and VerifyCallback gets the
 * result back on the main thread. A pass sets "is_verify" in the "file_user_data" preferences,
 * closes the dialog and calls into the JavaScript side. A fail locks the submit button for a
 * 20-second countdown.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.LogUtils;
import com.melneza.baseutils.SpUtils;
import com.leijoo.hkmy.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyNoUtils {
    private Context context;
    public static final String URL = "https://netocr.com/verapi/veridenNo.do";
    private long lastSubmitTime = 0;
    /**
     * In seconds; startRetryCountdown multiplies it by 1000, so 20 gives a 20000 ms timer that
     * ticks once a second.
     */
    private static final int RETRY_INTERVAL = 20;

    public interface VerifyCallback {
        void onResult(boolean success, String result);
    }

    public VerifyNoUtils(Context context) {
        this.context = context;
    }

    /**
     * The check runs inside runOnUiThread so callers on any thread are fine, since the dialogs and
     * toasts must be built on the UI thread.
     */
    public void checkAndShowDialog(Activity activity) {
        // 查询是否已实名通过
        activity.runOnUiThread(() -> {
            if(isVerified()){
                Toast.makeText(context, "已在防沉迷系统实名过，可直接进入游戏", Toast.LENGTH_SHORT).show();
                return;
            }
            showPolicyDialog(activity);
        });

    }

    /**
     * Defaults to false when never written; only the pass branch in showInputDialog writes true.
     */
    public boolean isVerified() {
        return SpUtils.get("file_user_data", "is_verify", false);
    }

    // 初次弹窗：防沉迷政策说明弹窗
    private void showPolicyDialog(Activity activity) {
        // The size only applies because the edited attributes are written back with setAttributes;
        // MATCH_PARENT on both sides makes the dialog cover the screen.
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_ysdk_tips);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The back key and outside taps cannot close it, so the confirm button is the only way
        // out, and it leads to the input dialog.
        dialog.setCancelable(false);

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(
                "未成年人防沉迷政策通知\n" +
                        "针对未成年人过度使用甚至沉迷网络游戏问题，进一步严格管理措施，" +
                        "坚决防止未成年人沉迷网络游戏，切实保护未成年人身心健康。国家新闻出版署近期发布了《关于" +
                        "进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，部分规则如下："
                        + "\n1、所有玩家账号均须使用实名注册，否则将无法享受游戏服务。"
                        + "\n2、防沉迷设置"
                        + "\n严格控制未成年人使用网络游戏的时段、时长。"
                        + "仅可在周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时服务，其他时间均不得以任何形式"
                        + "向未成年人提供网络游戏服务。"
        );

        View btnConfirm = dialog.findViewById(R.id.btn_confirm);
        // Dismissing first keeps only one of the two dialogs on screen at a time.
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            showInputDialog(activity); // 调用子弹窗
        });

        dialog.show();
    }

    // 输入信息弹窗
    private void showInputDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_ysdk_verify);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        dialog.setCancelable(false);

        EditText etName = dialog.findViewById(R.id.et_name);
        EditText etId = dialog.findViewById(R.id.et_id);
        Button btnSubmit = dialog.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            String id = etId.getText().toString().trim();
            // Only emptiness and length are checked here, so any 15- or 18-character value passes,
            // e.g. "11010519491231002X"; the server decides whether it is valid.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || (id.length() != 18&&id.length()!=15)) {
                Toast.makeText(context, "姓名/身份证号填写错误，请重试", Toast.LENGTH_SHORT).show();
                return;
            }

            // Read fresh on every submit; if never stored, empty strings go into the form.
            String key = SpUtils.get("file_user_data", "ocrKey", "");
            String secret = SpUtils.get("file_user_data", "ocrSecret", "");
            MultiProcessBoxTracker.onEvent("u_verify_no",null);
            // The "verify.url" system property overrides the endpoint; when it is unset, URL is
            // used.
            postVerifyRequest(System.getProperty("verify.url", URL), key, secret, name, id, new VerifyCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    // One map feeds the tracker event in both branches, with "success" always set
                    // to "true" or "false".
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("success", String.valueOf(success));
                    if(success){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getJSONArray throws when "policeCheckInfo" is missing or not an
                            // array, which ends in the catch below. "veritem" uses optJSONArray,
                            // so an entry without it is skipped.
                            JSONArray jsonArray = jsonObject.getJSONArray("policeCheckInfo");
                            LogUtils.d("ysdklog", "成功policeCheckInfo：" + jsonArray);
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                JSONArray jsonArray1 = jsonObject1.optJSONArray("veritem");
                                String desc,content;
                                if (jsonArray1 != null) {
                                    for(int j=0;j<jsonArray1.length();j++){
                                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                        desc = jsonObject2.optString("desc");
                                        content = jsonObject2.optString("content");
                                        // Only the item whose desc is "verify_result_status"
                                        // decides the outcome; all other items are just logged.
                                        if("verify_result_status".equals(desc)){
                                            hashMap.put("content",content);
                                            MultiProcessBoxTracker.onEvent("u_verify_result",hashMap);
                                            // Only the content "3" counts as a pass. Any other
                                            // value, including the empty string optString returns
                                            // when the field is absent, takes the retry branch.
                                            if("3".equals(content)){
                                                LogUtils.d("ysdklog", "成功----校验成功：");
                                                SpUtils.put("file_user_data", "is_verify", true);
                                                dialog.dismiss();
                                                JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onYSDKLoginSuccess()");
                                            }else {
                                                LogUtils.d("ysdklog", "成功----校验失败：");
                                                lastSubmitTime = System.currentTimeMillis();
                                                // The button is disabled before the countdown starts
                                                // so it cannot be resubmitted during the 20 seconds;
                                                // onFinish enables it again.
                                                btnSubmit.setEnabled(false);
                                                startRetryCountdown(btnSubmit);
                                                Toast.makeText(VerifyNoUtils.this.context, "姓名/身份证号填写错误，请重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        LogUtils.d("ysdklog", "desc=" + desc + ", content=" + content);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors end here, so a non-JSON body that still had a 2xx
                            // status shows a toast instead of crashing the main-thread callback.
                            e.printStackTrace();
                            Toast.makeText(VerifyNoUtils.this.context, "实名认证异常，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Here result holds the message built in postVerifyRequest, e.g. "服务器返回错误:
                        // 500" for an HTTP 500.
                        hashMap.put("result",result);
                        MultiProcessBoxTracker.onEvent("u_verify_result",hashMap);
                        LogUtils.d("ysdklog", "onError:");
                        Toast.makeText(VerifyNoUtils.this.context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        });

        dialog.show();
    }

    private void startRetryCountdown(Button btn) {
        // The label shows whole seconds by integer division, e.g. 19500 ms left shows "19秒后重试".
        // The label goes back to "提交" at the end.
        new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                btn.setText((millisUntilFinished / 1000) + "秒后重试");
            }

            public void onFinish() {
                btn.setText("提交");
                btn.setEnabled(true);
            }
        }.start();
    }

    /**
     * A new client with 15-second timeouts is built per call. enqueue makes the method return at
     * once, and results reach the callback later on the main looper; a null callback means results
     * are dropped.
     */
    public void postVerifyRequest(String url,
                                  String key,
                                  String secret,
                                  String trueName,
                                  String idenNo,
                                  VerifyCallback callback) {
        // 设置超时的 OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)   // 连接超时
                .readTimeout(15, TimeUnit.SECONDS)      // 读取超时
                .writeTimeout(15, TimeUnit.SECONDS)     // 写超时
                .build();

        // All six fields are sent form-urlencoded; typeId and format are fixed, and the rest come
        // from the arguments.
        FormBody body = new FormBody.Builder()
                .add("key", key)
                .add("secret", secret)
                .add("trueName", trueName)
                .add("idenNo", idenNo)
                .add("typeId", "3001")
                .add("format", "json")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(body)
                .build();

        // OkHttp calls these methods on its own background threads, so each result is posted to
        // the main looper before the callback can show toasts or touch the dialog.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 切回主线程回调
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onResult(false, "网络请求失败: " + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // finally 中确保关闭响应体
                try {
                    // Only a 2xx status with a body yields success=true. This means the HTTP call
                    // worked, not that the check passed; that is decided by the parsing in
                    // showInputDialog.
                    if (response.isSuccessful() && response.body() != null) {
                        // The body is read to a string on the background thread, and the lambda
                        // captures that final string for the main thread.
                        final String resStr = response.body().string();
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(true, resStr));
                        }
                    } else {
                        // A non-2xx status reports only the numeric code, not the body.
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() ->
                                    callback.onResult(false, "服务器返回错误: " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    // 捕获异常，防止回调链中断
                    if (callback != null) {
                        // Covers failures while reading the body, passing the exception message
                        // on.
                        new Handler(Looper.getMainLooper()).post(() ->
                                callback.onResult(false, "处理响应失败: " + e.getMessage()));
                    }
                } finally {
                    // Runs on every path, including after string(), so the response body is always
                    // closed.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

}
