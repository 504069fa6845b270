/*
 * Checks a splash ad's countdown against a local AdxServer: the ad is loaded for slot 1001, and a
 * listener records each callback's name in calls. The main looper is advanced by fixed times to
 * run the countdown. Each section takes a view from getView(), which starts a new countdown and
 * fires onAdShow again. The section then ends the countdown by skip, by running out or by an image
 * click, and checks the callback order and the events the server tracked.
 */
package com.lannevel.adx.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.server.AdxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdImplTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = AdxTestSupport.startAndInit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countdownSkipTimeoverAndClick() throws Exception {
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("s1", "splash") + "]}");
        // One-element array so the load listener can pass the ad out; await polls it until set.
        final LiquidSplashAd[] loaded = new LiquidSplashAd[1];
        AdTool.getAdTool().getAdxManager().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(1001).build(), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                loaded[0] = ad;
            }
        });
        AdxTestSupport.await(() -> loaded[0] != null);
        final List<String> calls = new ArrayList<>();
        loaded[0].setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                calls.add("click");
            }

            @Override
            public void onAdShow(View view) {
                calls.add("show");
            }

            @Override
            public void onAdSkip() {
                calls.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                calls.add("timeover");
            }
        });

        // skip button
        View view = loaded[0].getView();
        TextView jump = view.findViewById(R.id.splash_jump_button);
        // The label ends with the seconds left: 5 at first, 4 after one second of looper time.
        assertEquals("跳过 5", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过 4", jump.getText().toString());
        // Clicking skip fires onAdSkip and a skip tracking event; show was already recorded when
        // getView was called.
        jump.performClick();
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "skip", "s1"));
        assertEquals(List.of("show", "skip"), calls);

        // running out: timeover at the end of the countdown, the skip a second later
        calls.clear();
        loaded[0].getView();
        // 4100 ms passes the countdown's end but stays short of the skip that follows it, so the
        // listener has seen only show even though the timeover event is sent to the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(List.of("show"), calls);
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "timeover", "s1"));
        // One more second brings the skip callback that follows a run-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("show", "skip"), calls);

        // image click: no skip follows, the landing page opens
        calls.clear();
        // Idling 6000 ms after the click, longer than the whole countdown, shows that the click
        // removes the skip that would otherwise follow.
        loaded[0].getView().findViewById(R.id.splash_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(List.of("show", "click"), calls);
        // The click starts an ACTION_VIEW activity for the bid's landing page, which Robolectric's
        // shadow application records.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://landing.example/s1", intent.getDataString());
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "click", "s1"));
        // The fill event is only checked, not awaited, once the click event has arrived.
        assertTrue(AdxTestSupport.tracked(server, "fill", "s1"));

        // a click in the last second, after the countdown has run out: no skip follows it
        calls.clear();
        View last = loaded[0].getView();
        // After 4100 ms the countdown has run out but its trailing skip is still pending; the
        // click below must cancel it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        last.findViewById(R.id.splash_image).performClick();
        // 2000 ms covers the moment the skip would have come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("show", "click"), calls);
    }
}
