/*
 * Drives AppActivity's real-name check against a local VerifyServer. A first launch shows the
 * policy dialog, and confirming it opens an input dialog. Submitting then either rejects the input
 * locally, sends it to the server, or shows a network error when the server is down. Success
 * evaluates a login-success script through Cocos2dxJavascriptJavaBridge.scripts, closes the dialog
 * and stores is_verify in SpUtils. A wrong check digit locks the submit button for a 20-second
 * countdown, and a launch with is_verify already stored only shows a toast.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdxTestSupport;
import com.leijoo.hkmy.R;
import com.melneza.baseutils.SpUtils;
import com.netocr.verapi.VerifyServer;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VerifyNoUtilsTest {
    private static final String ID_RIGHT = "11010519491231002X";
    /**
     * The same first 17 characters as ID_RIGHT with a different last character, so the length is
     * right and only the check digit is wrong.
     */
    private static final String ID_WRONG_CHECK_DIGIT = "110105194912310021";
    /**
     * The toast for bad input, shown both for local rejections and for the wrong check digit.
     */
    private static final String WRONG_INPUT = "姓名/身份证号填写错误，请重试";
    private VerifyServer server;

    @Before
    public void startServer() throws Exception {
        server = new VerifyServer();
        System.setProperty("verify.url", server.url());
        // scripts is static, so it is cleared here to keep an earlier test's scripts out of the
        // success assertion.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("verify.url");
    }

    /** Starts the app on a first launch and opens the input dialog from the policy dialog. */
    private static Dialog openInputDialog() {
        // Nothing has stored is_verify yet in this test, so startup shows the policy dialog
        // instead of the already-verified toast.
        Robolectric.buildActivity(AppActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        String notice = ((TextView) policy.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(notice.startsWith("未成年人防沉迷政策通知"));
        // Confirming dismisses the policy dialog, which makes the input dialog the latest one.
        policy.findViewById(R.id.btn_confirm).performClick();
        assertFalse(policy.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_id)).setText(id);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void firstLaunchVerifiesARightIdNumber() throws Exception {
        Dialog dialog = openInputDialog();
        submit(dialog, "张三", ID_RIGHT);
        // Waits because the script arrives only after the server's answer, which comes off the
        // main thread.
        AdxTestSupport.await(() -> !Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
        assertEquals(Collections.singletonList("window.callAndroid.onYSDKLoginSuccess()"),
                Cocos2dxJavascriptJavaBridge.scripts);
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.get("file_user_data", "is_verify", false));
    }

    @Test
    public void emptyNameOrWrongLengthIdSendsNothing() {
        Dialog dialog = openInputDialog();
        submit(dialog, "", ID_RIGHT);
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        // Dropping the first character leaves 17 characters, so the ID number fails the length
        // check.
        submit(dialog, "张三", ID_RIGHT.substring(1));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        // the request would follow the u_verify_no event at once
        assertTrue(ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG).stream()
                .noneMatch(item -> item.msg.startsWith("u_verify_no")));
        // Neither rejected input reached the server, since its request counter is still zero.
        assertEquals(0, server.requests.get());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongCheckDigitLocksSubmitForTheCountdown() throws Exception {
        Dialog dialog = openInputDialog();
        Button submit = dialog.findViewById(R.id.btn_submit);
        submit(dialog, "张三", ID_WRONG_CHECK_DIGIT);
        AdxTestSupport.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isEnabled());
        // The label counts down with looper time: 20 seconds left at first, 10 after ten seconds,
        // and the submit text with the button re-enabled after twenty.
        assertEquals("20秒后重试", submit.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10秒后重试", submit.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("提交", submit.getText().toString());
        assertTrue(submit.isEnabled());
        assertTrue(dialog.isShowing());
        // A rejected ID number must not mark the user as verified.
        assertFalse(SpUtils.get("file_user_data", "is_verify", false));
    }

    @Test
    public void serverDownGivesNetworkError() throws Exception {
        // The server is stopped before the app starts, so the submit request fails and the dialog
        // stays open.
        server.stop();
        Dialog dialog = openInputDialog();
        submit(dialog, "张三", ID_RIGHT);
        AdxTestSupport.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void laterLaunchOnlyToastsWhenAlreadyVerified() {
        // Initialised here because put runs before any activity exists.
        SpUtils.init(RuntimeEnvironment.getApplication());
        SpUtils.put("file_user_data", "is_verify", true);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("已在防沉迷系统实名过，可直接进入游戏", ShadowToast.getTextOfLatestToast());
        // An already-verified launch shows no policy dialog and no input dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
