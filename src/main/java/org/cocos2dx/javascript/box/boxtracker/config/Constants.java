/*
 * Holds one mutable static string that the app's code shares.
 */
package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {
    // 发起微信请求的来源，WXEntryActivity 上报时带上，销毁时清空
    public static String mWXFrom = "";
}
