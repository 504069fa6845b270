package com.lannevel.union.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A TT feed or splash ad shown as a full-screen ad (UnionFullScreenAdImpl.showFullScreenVideoAd) goes
 * into FeedDialogUtils' dialog: the dialog shows, the ad's events reach the listener and the
 * reporter, and the dialog closes with the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDialogUtilsTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private int reportsBefore;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reportsBefore = AdEventReporter.getReports().size();
    }

    @Test
    public void feedAdShowsInDialogAndClosesWithIt() {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        ttNative().loadNativeExpressAd(new AdSlot.Builder().setCodeId("tt-feed").setAdCount(1).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                ads.addAll(list);
            }
        });
        idle();
        UnionFullScreenAdImpl impl = new UnionFullScreenAdImpl(ads.get(0), new AdInfo(7001, "tt-feed"));
        show(impl);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[show]", events.toString());
        assertEquals("tt", lastReport("ad_show").get("show_source"));

        dialog.findViewById(R.id.union_dialog_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[show, close, reward]", events.toString());
        assertEquals("7001", lastReport("ad_close").get("slot_id"));
    }

    @Test
    public void splashAdClosesItsDialogWhenItEnds() {
        final List<CSJSplashAd> ads = new ArrayList<>();
        ttNative().loadSplashAd(new AdSlot.Builder().setCodeId("tt-splash").build(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                ads.add(ad);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            }
        }, 3000);
        idle();
        UnionFullScreenAdImpl impl = new UnionFullScreenAdImpl(new AdInfo(7002, "tt-splash"), "tt");
        impl.splashAd = ads.get(0);
        show(impl);

        // The splash shows and ends by itself; its end closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[show, close, reward]", events.toString());
        assertEquals("7002", lastReport("ad_close").get("slot_id"));
    }

    private TTAdNative ttNative() {
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    private void show(UnionFullScreenAdImpl impl) {
        impl.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                events.add("reward");
            }
        });
        impl.showFullScreenVideoAd(activity);
        idle();
    }

    private HashMap<String, String> lastReport(String event) {
        List<HashMap<String, String>> reports = AdEventReporter.getReports();
        for (int i = reports.size() - 1; i >= reportsBefore; i--) {
            if (event.equals(reports.get(i).get("event"))) {
                return reports.get(i);
            }
        }
        throw new AssertionError("no " + event + " report");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
