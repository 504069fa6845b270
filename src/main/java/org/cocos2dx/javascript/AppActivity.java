package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.melneza.baseutils.SpUtils;

import org.cocos2dx.javascript.box.utils.VerifyNoUtils;

/**
 * The launcher: sets up the app's stores and starts the real-name verification.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils.init(this);
        new VerifyNoUtils(this).checkAndShowDialog(this);
    }
}
