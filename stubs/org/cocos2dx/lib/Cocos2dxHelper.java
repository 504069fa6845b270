// Stands in for the Cocos2d-x engine's Cocos2dxHelper: runOnGLThread posts to the main looper (no GL thread here).
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
