/*
 * Receives the result WeChat returns after a share or login request and passes it on. onCreate
 * gives the launching intent to the OpenSDK handler, which tracks each response with the static
 * Constants.mWXFrom value. A successful share shows a toast, a successful login sends its auth
 * code as an in-process broadcast, and each handler branch closes the activity; onDestroy clears
 * mWXFrom.
 */
package com.talrino.lgqgi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melneza.baseutils.LogUtils;
import com.leijoo.hkmy.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // Has to come before setContentView, because Android refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // handleIntent reads the WeChat extras from the launching intent and dispatches them to
        // onReq or onResp below.
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // Each response is tracked whether or not it succeeded, with its int fields made
                // into strings and the current static mWXFrom value.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("errCode", baseResp.errCode + "");
                hashMap.put("mWXFrom", Constants.mWXFrom);
                hashMap.put("errStr", baseResp.errStr);
                hashMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", hashMap);

                // ERR_OK is 0; any other code (cancel, denial, failure) only closes the activity,
                // with no "wx_login" broadcast.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response that is not a share is read as a login result
                        // and cast to SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        // the auth code is a credential and is not written to the log
                        LogUtils.log("WXTest", ">>>> code received");

                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // The code goes out as extra "code" on action "wx_login", reaching only
                        // receivers registered with LocalBroadcastManager in this process.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWXFrom is static and outlives this activity, so later tracked events carry "" until it
        // is set again.
        Constants.mWXFrom = "";
    }
}
