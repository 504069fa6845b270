/*
 * Exercises reward video loads through AdUnionTool and the RewardAdHolder entries they leave in
 * AdCacheStore.rewardMap. A load's answer goes into events as the ad or as "error <code>". show
 * collects one ad's interaction calls in its own list, and for adx ads it drives the player's
 * completion and close view itself. settle and loadWithTwoChains wait for a possible late second
 * answer, so tests can insist on exactly one. Several tests compare the threads waiting at a
 * barrier before and after a load, to catch a chain left waiting.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reward video ads from AdUnionTool's load against the ADX server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * Slot 8001 has gdt, tt and ks tiers at cpm 30, 20 and 10. Slots 8101-8108 hold one cpm 40
     * tier per NETWORKS entry. Slot 8201 pairs an rw gdt tier with a drw tt tier. Slot 8501 puts
     * an fs adx tier before gdt. Slot 8601 puts an rw adx tier before gdt. Slot 8301 holds tf, g3
     * and t3. Slot 8401 has only a bso list.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"bf_scenes\":[\"tt\"],\"backup_sdk\":{\"adx\":[\"__sdk__tt\"]},\"wf\":["
            + "{\"slot_id\":8001,\"so\":[" + tier("gdt", "g1", 30) + "," + tier("tt", "t1", 20) + "," + tier("ks", "1003", 10) + "]},"
            + one(8101, "gdt", "g2") + one(8102, "tt", "t2") + one(8103, "ks", "1004") + one(8104, "ssp", "s2") + one(8105, "op", "o2")
            + one(8106, "noah", "n2") + one(8107, "smb", "m2") + one(8108, "adx", "a2")
            + "{\"slot_id\":8201,\"so\":[" + tier("gdt", "gx", 30) + "," + tier("tt", "tx", 20).replace("rw", "drw") + "]},"
            + "{\"slot_id\":8501,\"so\":[" + tier("adx", "a5", 40).replace("rw", "fs") + "," + tier("gdt", "g5", 30) + "]},"
            + "{\"slot_id\":8601,\"so\":[" + tier("adx", "a6", 50) + "," + tier("gdt", "g6", 10) + "]},"
            + "{\"slot_id\":8301,\"so\":[" + tier("tt", "tf", 30) + "," + tier("gdt", "g3", 20) + "," + tier("tt", "t3", 10) + "]},"
            + "{\"slot_id\":8401,\"bso\":[" + tier("gdt", "gb", 0) + "," + tier("tt", "tb", 0) + "]}]}}";
    /**
     * The calls one fully played reward ad must produce; "reward true 1" means onRewardVerify with
     * verify true and amount 1.
     */
    private static final List<String> PLAYED = Arrays.asList("show", "complete", "reward true 1", "close");
    /**
     * NETWORKS[i] is the only network of slot 8101+i.
     */
    private static final String[] NETWORKS = {"gdt", "tt", "ks", "ssp", "op", "noah", "smb", "adx"};

    private AdxServer server;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private static String tier(String id, String unit, int cpm) {
        // Every tier has pos 1, vt 1800000 and vat rw, unless a caller edits the returned string.
        return "{\"id\":\"" + id + "\",\"si\":\"" + unit + "\",\"pos\":1,\"vt\":1800000,\"cpm\":\"" + cpm + "\",\"vat\":\"rw\"}";
    }

    private static String one(long slotId, String id, String unit) {
        // The trailing comma is needed because one() results are concatenated ahead of further
        // slot objects.
        return "{\"slot_id\":" + slotId + ",\"so\":[" + tier(id, unit, 40) + "]},";
    }

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        TTStandIn.reset();
        KsStandIn.reset();
        com.qq.e.comm.StandIn.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener listener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            // Errors are stored as text, so tests can check startsWith("error").
            public void onError(int code, String message) { events.add("error " + code); }
            public void onLoad(UnionRewardVideoAd ad) { events.add(ad); }
        };
    }

    @Test
    public void twoParallelChainsFillTheCacheBestFirstAndLoadOnce() throws Exception {
        // req_count 2 runs two chains. The listener must still hear only once, while both fills
        // end in the cache ordered by cpm: gdt g1 (cpm 30) before tt t1 (cpm 20).
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(8001).setReq_count(2).build(), listener());
        settle();
        assertEquals(events.toString(), 1, events.size());
        assertEquals("[RewardAdHolder{source=gdt, unitId=g1, cpm=30}, RewardAdHolder{source=tt, unitId=t1, cpm=20}]", AdCacheStore.rewardMap.get(8001L).toString());
    }

    @Test
    public void aBackupBuiltWithoutBarrierOrPoolLoadsItsTierAndAnswers() throws Exception {
        // Builds WaterfallRewardVideoBackup by hand, passing null for its last two arguments. Its
        // only tier is gdt g2 from slot 8101.
        AdLoadRequest request = AdLoadRequest.create(true, listener(), null, new AtomicInteger(), new AtomicInteger());
        request.waterfall = new WaterfallRewardVideoBackup(CacheTestSupport.slot(8101), request,
                new Vector<>(AdTool.getAdTool().getAdxManager().getSoList(8101)), null, null);
        request.waterfall.requestNext("");
        AdxTestSupport.await(() -> !events.isEmpty());
        assertEquals("g2", ((UnionRewardVideoAd) events.get(0)).getAdInfo().unitId);
    }

    /** Waits for the first answer, then for any late second one. */
    private void settle() throws Exception {
        AdxTestSupport.await(() -> events.size() >= 1);
        // The sleep and the always-true await give a late duplicate answer time to arrive before
        // callers count events.
        Thread.sleep(300);
        AdxTestSupport.await(() -> true);
    }

    /** Loads the slot's reward ad and shows it on an activity; returns the interaction calls. */
    private List<String> loadAndShow(long slotId) throws Exception {
        events.clear();
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(slotId), listener());
        AdxTestSupport.await(() -> events.size() == 1);
        // Exactly one answer is expected, and it must be a RewardAdHolder, not an error string.
        assertTrue(events.toString(), events.get(0) instanceof RewardAdHolder);
        List<String> calls = show((RewardAdHolder) events.get(0));
        AdxTestSupport.await(() -> calls.contains("close"));
        return calls;
    }

    private List<String> show(RewardAdHolder ad) {
        final List<String> calls = new CopyOnWriteArrayList<>();
        ad.setRewardAdInteractionListener(new UnionRewardVideoAd.RewardAdInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdVideoBarClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onVideoComplete() { calls.add("complete"); }
            public void onVideoError() { calls.add("error"); }
            public void onSkippedVideo() { calls.add("skip"); }
            public void onRewardVerify(boolean verify, int amount, int code, String msg) { calls.add("reward " + verify + " " + amount); }
        });
        // Each show gets a new activity, registered before showRewardVideoAd so the SDK shows the
        // ad on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the union SDK tracks the first application of the sandbox; this test's activity is the current one
        UnionActivityUtils.getInstance().register(activity);
        ad.showRewardVideoAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Adx ads play in the SDK's own dialog, so the test fires the player's completion listener
        // and clicks the close view. For other sources it only returns the list, which callers
        // then wait on.
        if ("adx".equals(ad.getAdInfo().source)) {
            shadowOf((DrawVideoPlayer) dialog.findViewById(com.lannevel.adx.sdk.R.id.reward_video_player)).getOnCompletionListener().onCompletion(null);
            dialog.findViewById(com.lannevel.adx.sdk.R.id.reward_video_close).performClick();
        }
        return calls;
    }

    @Test
    public void showingTheLoadedAdPlaysThroughTakesItFromTheCacheAndOffersTheNextForADoubleReward() throws Exception {
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8001), listener());
        AdxTestSupport.await(() -> events.size() == 1);
        // The second load of 8001 fills the cache to two entries, so a second ad is there to offer
        // after the first is shown.
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8001), listener());
        AdxTestSupport.await(() -> AdCacheStore.rewardMap.get(8001L).size() == 2);
        // The show counter and the last entry of showCpmList prove that one show of the cpm 30 ad
        // was recorded.
        int shows = AdCacheStore.showCounter;
        List<String> calls = show((RewardAdHolder) events.get(0));
        AdxTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(PLAYED.subList(0, 3), calls);
        // Showing an ad removes it from the cache.
        assertFalse(AdCacheStore.rewardMap.get(8001L).contains(events.get(0)));
        assertEquals(shows + 1, AdCacheStore.showCounter);
        assertEquals(30.0, AdCacheStore.showCpmList.get(AdCacheStore.showCpmList.size() - 1), 0);
        // the dialog plays the other cached ad for the same listener, rewarding 2; its close ends it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdxTestSupport.await(() -> calls.contains("close"));
        assertEquals(Arrays.asList("show", "complete", "reward true 1", "show", "complete", "reward true 2", "close"), calls);
        // Once the double reward has been used, doubleRewardEnabled must be false.
        assertFalse(AdCacheStore.doubleRewardEnabled);
    }

    @Test
    public void whenEveryTierFailsTheListenerGetsOneErrorAndNoChainKeepsWaiting() throws Exception {
        // tx is a drw tier: a full-screen load whose chain must reach the barrier too
        com.qq.e.comm.StandIn.failUnit("gx");
        TTStandIn.failCodeId("tx");
        // threads that an earlier test class left at a barrier are not this load's
        Set<Thread> waitingBefore = CacheTestSupport.threadsAtABarrier();
        // either chain may fail before the other has taken its tier: repeated, each arrives once
        for (int i = 0; i < 10; i++) {
            // Every one of the ten loads must answer with an error string.
            assertTrue(loadWithTwoChains(8201).toString().startsWith("error"));
        }
        // Only threads that were not waiting before the loads count as left waiting.
        CacheTestSupport.assertNoChainLeftWaiting(waitingBefore);
    }

    /** Loads the slot with two chains and returns its one answer: the ad, or "error <code>". */
    private Object loadWithTwoChains(long slotId) throws Exception {
        events.clear();
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).setReq_count(2).build(), listener());
        settle();
        assertEquals(events.toString(), 1, events.size());
        return events.get(0);
    }

    @Test
    public void oneTierLoadedWithTwoChainsAnswersOnceWhetherItFailsOrFills() throws Exception {
        Set<Thread> waitingBefore = CacheTestSupport.threadsAtABarrier();
        // With g2 failing, both chains share the one tier and must give a single error. After the
        // reset, the same tier fills and answers once.
        StandIn.failUnit("g2");
        assertTrue(loadWithTwoChains(8101).toString().startsWith("error"));
        StandIn.reset();
        assertTrue(loadWithTwoChains(8101) instanceof RewardAdHolder);
        CacheTestSupport.assertNoChainLeftWaiting(waitingBefore);
    }

    @Test
    public void anAdxFullScreenTierAnswersOnceWithTheExchangesOwnAdOrWithTheOtherChainsWhenTheExchangeFails() throws Exception {
        Set<Thread> waitingBefore = CacheTestSupport.threadsAtABarrier();
        // gdt fills as well: its ad only goes to the cache
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a5", "reward") + "]}");
        assertEquals("adx", ((UnionRewardVideoAd) loadWithTwoChains(8501)).getAdInfo().source);
        // Code 0 on adx/bid makes the exchange fail, so the second load must answer with the other
        // chain's gdt ad.
        server.setCode("adx/bid", 0);
        assertEquals("gdt", ((UnionRewardVideoAd) loadWithTwoChains(8501)).getAdInfo().source);
        CacheTestSupport.assertNoChainLeftWaiting(waitingBefore);
    }

    @Test
    public void anAdxRewardTierThatFillsAnswersOnceWithTheExchangesAdAndTheOtherChainsFillStaysCached() throws Exception {
        Set<Thread> waitingBefore = CacheTestSupport.threadsAtABarrier();
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a6", "reward") + "]}");
        assertEquals("adx", ((UnionRewardVideoAd) loadWithTwoChains(8601)).getAdInfo().source);
        // The gdt g6 ad (cpm 10) from the other chain must be the only ad left in the cache.
        assertEquals("[RewardAdHolder{source=gdt, unitId=g6, cpm=10}]", AdCacheStore.rewardMap.get(8601L).toString());
        CacheTestSupport.assertNoChainLeftWaiting(waitingBefore);
    }

    @Test
    public void aUnitThatHoldsACachedAdIsNotRequestedAgain() throws Exception {
        // g3 loads after the failing tt tier, so its ad carries the scene "tt" that bf_scenes names
        TTStandIn.failCodeId("tf");
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8301), listener());
        AdxTestSupport.await(() -> events.size() == 1);
        // The second load must skip g3, whose ad is still cached, and fill t3, leaving both in the
        // cache.
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8301), listener());
        AdxTestSupport.await(() -> events.size() == 2);
        assertEquals("[RewardAdHolder{source=gdt, unitId=g3, cpm=20}, RewardAdHolder{source=tt, unitId=t3, cpm=10}]", AdCacheStore.rewardMap.get(8301L).toString());
    }

    @Test
    public void aSlotWithoutTiersAsksTheAdxFirstThenItsBackupNetworksInTurnOrPlaysTheAdxAd() throws Exception {
        com.qq.e.comm.StandIn.failUnit("gb");
        // backup_sdk is spliced in by dropping the built bid's opening brace. Because gb fails,
        // the next backup network, tt, answers with tb.
        server.queueBids("{\"bids\":[{\"backup_sdk\":[\"__sdk__gdt\",\"__sdk__tt\"]," + AdxTestSupport.bid("b3", "backup").substring(1) + "]}");
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8401), listener());
        AdxTestSupport.await(() -> events.size() == 1);
        assertEquals("tb", ((UnionRewardVideoAd) events.get(0)).getAdInfo().unitId);
        // The next queued bid is a plain reward bid, so slot 8401 now plays the exchange's ad
        // through the full PLAYED sequence.
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a3", "reward") + "]}");
        assertEquals(PLAYED, loadAndShow(8401));
    }

    @Test
    public void everyNetworkFillsAndShowsAsTheFirstTier() throws Exception {
        // The queued reward bid names a2, the adx unit of slot 8108, the last slot in the loop.
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a2", "reward") + "]}");
        for (int i = 0; i < NETWORKS.length; i++) {
            assertEquals(NETWORKS[i], PLAYED, loadAndShow(8101 + i));
        }
    }
}
