package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.server.AdxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdxManagerTest {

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
    public void initFetchesConfigAndSlotLookupsAnswerFromIt() {
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        // The first adx/config request carries the app id that AdxTestSupport passed to init.
        assertEquals("app-1", server.requests("adx/config").get(0).optString("app_id"));
        // In CONFIG, slot 1001's "so" entry with id tt has si "tt-unit".
        assertEquals("tt-unit", manager.getAdUnitId(1001, "tt"));
        // The third argument matches the entry's vat, which is "fs" for gdt.
        assertEquals("gdt-unit", manager.getAdUnitId(1001, "gdt", "fs"));
        // ks appears only in the "bso" list, so this lookup also searches that list.
        assertEquals("ks-unit", manager.getAdUnitId(1001, "ks", "rw"));
        // gdt's entry carries "st":1.
        assertEquals(1, manager.getSlotType(1001, "gdt"));
        // Slot 1001 lists two "so" entries, tt and gdt.
        assertEquals(2, manager.getSoList(1001).size());
        // CONFIG's drop_replace_ids entry for tt-unit has dp_cnt 3.
        assertEquals(3, manager.getDropReplaceID("tt-unit").getDpCnt());
        // a slot with no entry: no unit id, no tiers, no special slot, no backup list
        assertEquals("", manager.getAdUnitId(2002, "tt"));
        assertTrue(manager.getSoList(2002).isEmpty());
        assertTrue(manager.getDsoList(2002).isEmpty());
        // A delta of 0 requires exactly 0.
        assertEquals(0, manager.getAvgCpm(2002), 0);
        assertEquals(-1, manager.getBiddingSlotId());
        assertNull(manager.getBackupSdkList("adx-code"));
        assertNull(manager.getDropReplaceID("other-unit"));
    }

    @Test
    public void feedAndRewardLoadsDeliverAdsAndHandOnBackupListAndPayload() throws Exception {
        // Blanking "ownflow" leaves an empty ad_system, which later shows up as the empty payload.
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("f1", "feed title").replace("\"ownflow\"", "\"\"") + "]}");
        // Queued answers are served in order: the first goes to the feed load, this one to the
        // reward load.
        server.queueBids("{\"bids\":[{\"uuid\":\"r1\",\"ad_system\":\"__sdk__ks\",\"extra_info\":\"ks-extra\","
                + "\"backup_sdk\":[\"__sdk__gdt\",\"__sdk__tt\"],\"admnative\":{}}]}");
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(1001).build();
        // A one-element array lets the anonymous listener store its result from inside the
        // callback.
        final Object[] got = new Object[1];
        AdTool.getAdTool().getAdxManager().loadFeedAd(slot, new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(java.util.List<LiquidFeedAd> ads) {
                got[0] = ads;
            }
        });
        // await also runs the main looper, so a callback posted there gets delivered.
        AdxTestSupport.await(() -> got[0] != null);
        LiquidFeedAd feedAd = ((java.util.List<LiquidFeedAd>) got[0]).get(0);
        assertEquals("feed title", feedAd.getTitle());
        assertEquals("", feedAd.getPayload());

        LiquidRewardVideoAd rewardAd = loadReward(slot);
        assertEquals(Arrays.asList("__sdk__gdt", "__sdk__tt"), rewardAd.getAdxBackupList());
        // The payload carries the bid's ad_system string, as the empty payload of the feed ad
        // shows too.
        assertEquals("__sdk__ks", rewardAd.getPayload());
        assertEquals("ks-extra", rewardAd.getExtraInfo());
        // Index 1 is the second bid request, which is the reward load's.
        assertEquals("reward", server.requests("adx/bid").get(1).optString("ad_type"));
        assertTrue(server.requests("adx/bid").get(1).optBoolean("fs_outer"));

        // an own reward ad plays full screen: show, complete, reward, close
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("r2", "reward") + "]}");
        final List<String> calls = new ArrayList<>();
        LiquidRewardVideoAd ownAd = loadReward(slot);
        ownAd.setRewardAdInteractionListener(new LiquidRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                calls.add("bar");
            }

            @Override
            public void onVideoComplete() {
                calls.add("complete");
            }

            @Override
            public void onRewardVerify() {
                calls.add("reward");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }
        });
        // Shows the ad in an activity that Robolectric has created and brought to resumed.
        ownAd.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        // The player lives in a dialog; the most recently shown dialog is this ad's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DrawVideoPlayer player = dialog.findViewById(R.id.reward_video_player);
        // Calling the completion listener directly ends the video without playing any media.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        dialog.findViewById(R.id.reward_video_close).performClick();
        // Runs the callbacks posted on the main looper before the order is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No bar click happened, so "bar" must not appear; the other four events must come in this
        // order.
        assertEquals(Arrays.asList("show", "complete", "reward", "close"), calls);
        // The completion tracking request reaches the server asynchronously, so the test polls for
        // it.
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "complete", "r2"));
    }

    /**
     * Loads one reward ad and waits up to 5 s for it. onError is ignored, so a failed load shows
     * up as the timeout assertion in await.
     */
    private LiquidRewardVideoAd loadReward(LiquidAdSlot slot) throws Exception {
        final LiquidRewardVideoAd[] got = new LiquidRewardVideoAd[1];
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(slot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                got[0] = ad;
            }
        }, true);
        AdxTestSupport.await(() -> got[0] != null);
        return got[0];
    }
}
