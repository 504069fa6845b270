/*
 * Launches AppActivity in Robolectric with a VerifyServer and an AdxServer on loopback, passing
 * their URLs through system properties, and prints the content text of the latest dialog. The
 * finally block stops both servers and clears both properties, so later tests in the same JVM do
 * not see them.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.server.AdxServer;
import com.leijoo.hkmy.R;
import com.netocr.verapi.VerifyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs AppActivity in Robolectric with the verification and ADX server
 * stand-ins up on loopback and prints what the app shows. Run it with
 * {@code mvn -B test-compile surefire:test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        VerifyServer server = new VerifyServer();
        // Both properties are set ahead of buildActivity so that AppActivity's startup can pick up
        // the loopback URLs.
        System.setProperty("verify.url", server.url());
        AdxServer adxServer = AdxServer.start();
        adxServer.setConfig(AdxTestSupport.CONFIG);
        System.setProperty(GlobalConfig.SERVER_URL_PROPERTY, adxServer.url());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Runs posted main-thread work so that any dialog shown during startup exists before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // If startup shows no dialog, this is null and the print below throws, but the finally
            // block still cleans up.
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("AppActivity started, verification server at " + server.url() + ", showing: "
                    + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        } finally {
            server.stop();
            adxServer.stop();
            System.clearProperty("verify.url");
            System.clearProperty(GlobalConfig.SERVER_URL_PROPERTY);
        }
    }
}
