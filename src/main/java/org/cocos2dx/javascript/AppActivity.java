/*
 * Runs its setup once in onCreate. SpUtils.init comes first, so anything that calls SpUtils
 * afterwards finds a context. The ad SDK is then started with this activity and a map from each
 * network's short code to its app id from string resources. Verification starts last, once the
 * SDK's init call has returned.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.lannevel.union.sdk.AdUnionTool;
import com.leijoo.hkmy.R;
import com.melneza.baseutils.SpUtils;

import org.cocos2dx.javascript.box.utils.VerifyNoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: sets up the app's stores, starts the union ad SDK with the networks' app ids from
 * the app's settings, and starts the real-name verification.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils.init(this);
        AdUnionTool.getAdTool().init(this, adAppIds(), false, null);
        new VerifyNoUtils(this).checkAndShowDialog(this);
    }

    private Map<String, String> adAppIds() {
        // A new map is built on every call, so nothing outside this method shares it.
        Map<String, String> appIds = new HashMap<>();
        appIds.put("tt", getString(R.string.ad_app_id_tt));
        appIds.put("gdt", getString(R.string.ad_app_id_gdt));
        appIds.put("ks", getString(R.string.ad_app_id_ks));
        appIds.put("ssp", getString(R.string.ad_app_id_ssp));
        appIds.put("smb", getString(R.string.ad_app_id_smb));
        appIds.put("noah", getString(R.string.ad_app_id_noah));
        appIds.put("op", getString(R.string.ad_app_id_op));
        appIds.put("adx", getString(R.string.ad_app_id_adx));
        return appIds;
    }
}
