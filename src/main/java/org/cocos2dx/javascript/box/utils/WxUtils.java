/*
 * Creates the WeChat API object once, in the constructor, from the wx_app_id string resource. Each
 * WxUtils instance builds and keeps its own object.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.leijoo.hkmy.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat client for the app's WeChat app id (the string resource wx_app_id).
 */
public class WxUtils {
    private final IWXAPI api;

    public WxUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
    }

    public IWXAPI getApi() {
        return api;
    }
}
