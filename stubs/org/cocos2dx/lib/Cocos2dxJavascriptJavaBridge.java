// Stands in for the Cocos2d-x engine's JS bridge: records and logs each script instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String script) {
        scripts.add(script);
        Log.i("JsBridge", "evalString: " + script);
        return 0;
    }
}
