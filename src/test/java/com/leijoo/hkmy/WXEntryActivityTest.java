/*
 * Starts each WXEntryActivity class with the intent WeChat returns, carrying a serialized
 * response, and checks how each one handles it. A login with a code is broadcast locally as
 * "wx_login" and logs a status event, a share shows a toast, and a cancel only finishes, after
 * which destroy clears Constants.mWXFrom. A LocalBroadcastManager receiver, registered before and
 * removed after each test, collects the broadcast codes. Status events are read from ShadowLog
 * under MultiProcessBoxTracker.TAG.
 */
package com.leijoo.hkmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Eleven screens; the 11 in loginSendsTheCodeFromEveryScreen is the size of this list.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            com.alrenex.hzdyj.wxapi.WXEntryActivity.class, com.belririo.sownu.wxapi.WXEntryActivity.class,
            com.bratero.qqfk.wxapi.WXEntryActivity.class, com.calmetor.bflyj.wxapi.WXEntryActivity.class,
            com.ixvinor.suqkl.wxapi.WXEntryActivity.class, com.jaldevo.textbook.wxapi.WXEntryActivity.class,
            com.mivoza.block.wxapi.WXEntryActivity.class, com.rendazo.klxhc.wxapi.WXEntryActivity.class,
            com.talrino.lgqgi.wxapi.WXEntryActivity.class, com.taltelio.yf.wxapi.WXEntryActivity.class,
            com.velvofen.retire.wxapi.WXEntryActivity.class);
    // one screen per source variant: if/else, switch, early return
    private static final List<Class<? extends Activity>> VARIANTS = SCREENS.subList(0, 3);

    /**
     * Filled by the receiver in arrival order; because the receiver is unregistered after each
     * test, the list holds only the current test's codes.
     */
    private final List<String> codes = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            codes.add(intent.getStringExtra("code"));
        }
    };

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("wx_login"));
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** Starts the screen with the intent WeChat sends back with this response. */
    private static ActivityController<? extends Activity> startFromWeChat(Class<? extends Activity> screen,
                                                                           BaseResp resp) {
        // toBundle writes the response fields. The token, SDK version, app package and checksum
        // extras complete the intent as WeChat would send it back.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // setup runs the activity through create, start and resume; idling then runs posted work
        // such as broadcasts and toasts before the caller checks anything.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> statusEvents() {
        // Keeps only wx_login_status messages, in logged order, so the last element belongs to the
        // most recent screen.
        return ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("wx_login_status ")).collect(Collectors.toList());
    }

    @Test
    public void loginSendsTheCodeFromEveryScreen() {
        for (Class<? extends Activity> screen : SCREENS) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "abc";
            assertTrue(screen.getName(), startFromWeChat(screen, resp).get().isFinishing());
        }
        // One "abc" per screen, in SCREENS order, confirms that each screen broadcast its code
        // exactly once.
        assertEquals(Collections.nCopies(11, "abc"), codes);
        // Every screen must also log a status event with errCode=0 for its successful login.
        assertEquals(11, statusEvents().stream().filter(e -> e.contains("errCode=0")).count());
    }

    @Test
    public void shareShowsToastWithoutBroadcast() {
        for (Class<? extends Activity> screen : VARIANTS) {
            assertTrue(startFromWeChat(screen, new SendMessageToWX.Resp()).get().isFinishing());
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        // Three variants give three toasts, and a share must not broadcast any code.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void cancelOnlyFinishesAndDestroyClearsSource() {
        // a denial takes the same path as a cancel in every variant
        int errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        for (Class<? extends Activity> screen : VARIANTS) {
            // Reset on every pass because the previous pass's destroy cleared it.
            Constants.mWXFrom = "login";
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            ActivityController<? extends Activity> controller = startFromWeChat(screen, resp);
            assertTrue(controller.get().isFinishing());
            // The latest status event must carry both the cancel code and the mWXFrom value set
            // just above.
            String event = statusEvents().get(statusEvents().size() - 1);
            assertTrue(event, event.contains("errCode=" + errCode) && event.contains("mWXFrom=login"));
            controller.destroy();
            assertEquals("", Constants.mWXFrom);
        }
        assertTrue(codes.isEmpty());
        // A cancel neither broadcasts a code nor shows a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
