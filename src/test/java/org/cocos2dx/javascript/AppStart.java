package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.leijoo.hkmy.R;
import com.netocr.verapi.VerifyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs AppActivity in Robolectric with the verification server stand-in up
 * on loopback and prints what the app shows. Run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        VerifyServer server = new VerifyServer();
        System.setProperty("verify.url", server.url());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("AppActivity started, verification server at " + server.url() + ", showing: "
                    + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        } finally {
            server.stop();
            System.clearProperty("verify.url");
        }
    }
}
