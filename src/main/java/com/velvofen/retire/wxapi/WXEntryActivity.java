/*
 * Receives the result that WeChat hands back through the Open SDK after a login or share request,
 * tracks it, and passes a successful login's authorization code to the rest of the app as a local
 * "wx_login" broadcast. onCreate gives the launching intent to the API built by WxUtils, which
 * calls back onReq or onResp, and every path ends in finish(). The static Constants.mWXFrom is
 * reported with the status event and reset in onDestroy.
 */
package com.velvofen.retire.wxapi;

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
        LogUtils.d("WXTest", ">>>> WXEntryActivity = ");
        // Requesting the feature after setContentView would fail, because Android does not accept
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Every event sent from the handler goes through the same tracker as the page-open
                // event, so one flow can be followed from start to end.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                // A request that starts inside WeChat is counted and then the screen closes, with
                // no other handling.
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                // errStr may be null, and the map keeps it as a null value.
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());

                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){


                    // type 2 is a share response
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A successful response that is not a share is taken to be a login reply, so
                    // this cast relies on it being a SendAuth.Resp.
                    String code = ((SendAuth.Resp) baseResp).code;
                    LogUtils.d("WXTest", ">>>> code received");

                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code", code);
                    // The broadcast stays inside this app and reaches receivers registered for
                    // "wx_login", which take the "code" extra.
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    finish();
                }else{
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the source keeps a later status event from carrying a value left over from
        // this flow.
        Constants.mWXFrom = "";
    }
}
