/*
 * Receives WeChat's callback after a login or share and turns it into a tracking event and, for a
 * successful login, a local broadcast. onCreate hands the launching intent to the OpenSDK handler
 * from WxUtils, which calls back onReq or onResp, and both paths finish the activity. Each
 * response is reported as wx_login_status together with the static Constants.mWXFrom value, which
 * onDestroy resets to an empty string.
 */
package com.calmetor.bflyj.wxapi;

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
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // errCode and type become strings by concatenating with ""; errStr goes in as is,
                // and HashMap accepts it even when it is null.
                HashMap<String, String> parMap = new HashMap<>();
                parMap.put("errCode", baseResp.errCode + "");
                parMap.put("mWXFrom", Constants.mWXFrom);
                parMap.put("errStr", baseResp.errStr);
                parMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", parMap);

                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // A success whose type is COMMAND_SENDMESSAGE_TO_WX is a share; any other
                        // successful type takes the auth branch and is cast to SendAuth.Resp.
                        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            WXEntryActivity.this.finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Auth result: hand the login code to the app via a local broadcast
                            String code = ((SendAuth.Resp) baseResp).code;
                            // Only whether a code arrived is logged, not the code itself.
                            LogUtils.log("WXTest", ">>>> code received = " + (code != null));
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            // Receivers registered with LocalBroadcastManager for the "wx_login"
                            // action in this process read the "code" extra, which is null when no
                            // code came back.
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            WXEntryActivity.this.finish();
                        }
                        break;
                    // Cancel, denial and any other error code all just close the activity, with
                    // nothing broadcast.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    default:
                        WXEntryActivity.this.finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later responses report an empty mWXFrom unless other code sets it again first.
        Constants.mWXFrom = "";
    }

}
