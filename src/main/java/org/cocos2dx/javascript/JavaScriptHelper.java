/*
 * Queues the script to run through Cocos2dxJavascriptJavaBridge.evalString on the engine's GL
 * thread, so the call returns before the script runs.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Calls from Android into the game's JavaScript.
 */
public class JavaScriptHelper {

    // 脚本须在引擎的 GL 线程上执行
    public static void onCocosCallAndroid(String script) {
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
