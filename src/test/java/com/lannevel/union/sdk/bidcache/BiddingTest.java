/*
 * Runs AdUnionTool's reward and feed loads against a local server serving the CONFIG below, while
 * each network's SDK class is set per test to answer with a price or to fail. The test class is
 * its own listener: every ad or error message lands in results, and loadReward waits for one more
 * entry, so loads run one after another. Assertions then read AdCacheStore's and AdDropManager's
 * static maps, BiddingCacheChecker's answers and the events sent to the server, gathered by
 * reported(). tearDown resets the networks' SDK settings so prices and failures do not carry over.
 */
package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.qq.e.comm.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The bidding bookkeeping, run from AdUnionTool's loads. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest implements UnionFeedAd.UnionFeedAdListener, UnionRewardVideoAd.UnionRewardVideoAdListener {

    /**
     * Slots used below: 81 bids ssp, gdt and ks in that order; 82 has tt unit e at cpm 9; 83, 86,
     * 87 and 88 use units u, w, x and y, whose drop_replace_ids give each a dp_cnt and a
     * replacement list; 84, the other_slot_id, has v1 at 10 and v2 at 30; 85 is the
     * highest_slot_id. hmpc 50 is the high-user price, show_count 7 bounds the shown-price list
     * and feed_bidding_cache_size 2 the feed marks.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"feed_bidding_cache_size\":2,\"drop_switch\":true,\"vivo_enable\":true,"
            + "\"hmpc\":50,\"highest_slot_id\":85,\"other_slot_id\":84,\"drop_replace_ids\":[{\"si\":\"u\",\"dp_cnt\":2,\"sil\":[\"u2\",\"u3\"]},"
            + "{\"si\":\"w\",\"dp_cnt\":3,\"sil\":[\"w2\"]},{\"si\":\"x\",\"dp_cnt\":1,\"sil\":[]},{\"si\":\"y\",\"dp_cnt\":1,\"sil\":[\"y2\",\"y3\",\"y4\",\"y5\"]}],\"wf\":["
            + "{\"slot_id\":86,\"so\":[{\"id\":\"tt\",\"si\":\"w\"}]},{\"slot_id\":87,\"so\":[{\"id\":\"tt\",\"si\":\"x\"}]},{\"slot_id\":88,\"so\":[{\"id\":\"tt\",\"si\":\"y\"}]},"
            + "{\"slot_id\":81,\"bso\":[{\"id\":\"ssp\",\"si\":\"s\"},{\"id\":\"gdt\",\"si\":\"g\"},{\"id\":\"ks\",\"si\":\"801\"}]},"
            + "{\"slot_id\":82,\"so\":[{\"id\":\"tt\",\"si\":\"e\",\"vt\":1,\"cpm\":\"9\"}]},{\"slot_id\":83,\"so\":[{\"id\":\"tt\",\"si\":\"u\"}]},"
            + "{\"slot_id\":84,\"vmcs\":2,\"dso\":[{\"id\":\"tt\",\"si\":\"v1\"},{\"id\":\"tt\",\"si\":\"v2\"}],"
            + "\"so\":[{\"id\":\"tt\",\"si\":\"v1\",\"cpm\":\"10\"},{\"id\":\"tt\",\"si\":\"v2\",\"cpm\":\"30\"}]}]}}";

    private AdxServer server;
    private ActivityController<Activity> activity;
    /**
     * A thread-safe list, since listener calls may come on other threads while the test polls it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        // A live activity whose pause and resume act as the app going to the background and coming
        // back.
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        StandIn.reset();
        KsStandIn.reset();
        TTStandIn.reset();
        com.baidu.mobads.sdk.api.StandIn.reset();
    }

    @Test
    public void aFeedBiddingRoundSortsMarksNotifiesAndCleans() throws Exception {
        // The bidders answer in config order: ssp at 30, gdt at 50, ks at 40.
        com.baidu.mobads.sdk.api.StandIn.setPrice(3000);
        StandIn.setPrice(5000);
        KsStandIn.setFillPrice(4000);
        final List<UnionFeedAd> bids = new CopyOnWriteArrayList<>();
        // A subclass of the cache list whose add also records into bids, so the test can still see
        // ads later removed from the cache.
        AdCacheStore.feedMap.put(81L, new CopyOnWriteArrayList<UnionFeedAd>() {
            @Override
            public boolean add(UnionFeedAd ad) {
                bids.add(ad);
                return super.add(ad);
            }
        });
        UnionAdSlot slot = CacheTestSupport.slot(81);
        slot.setWf_switch("2");
        AdUnionTool.getAdTool().loadFeedAd(slot, this);
        AdxTestSupport.await(() -> results.size() == 1);
        UnionFeedAd winner = (UnionFeedAd) results.get(0);
        // The winner gets a win notice carrying its own price 5000 and no loss notice.
        assertEquals(5000, winner.getGdtExpressFeedAd().winNotice.get("expectCostPrice"));
        assertNull(winner.getGdtExpressFeedAd().lossNotice);
        // Cache size 2 marks gdt (handed on) and ks (kept, no loss notice); ssp loses to 50 and goes.
        List<UnionFeedAd> cache = AdCacheStore.feedMap.get(81L);
        assertEquals(1, cache.size());
        // Only ks at 40.00 remains; an exposure-failed status of 0 shows no loss notice reached
        // it.
        assertEquals("40.00", cache.get(0).getCpm());
        assertEquals(0, cache.get(0).getKsFeedAd().getExposureFailedStatus());
        // bids.get(0) is ssp, the first to answer, and its loss notice names the winning price
        // 5000.
        assertEquals(5000, bids.get(0).getSspExpressFeedAd().lossNotice.get("ecpm"));
    }

    @Test
    public void expiredAdsArePrunedAndReportedAndEmptyCachesAnswerMinusOne() throws Exception {
        loadReward(82);
        assertTrue(results.get(0) instanceof UnionRewardVideoAd);
        // 5 ms is enough for slot 82's cached ad to count as expired.
        Thread.sleep(5);
        assertFalse(BiddingCacheChecker.hasRewardBuff(82));
        // After hasRewardBuff answers false, the slot's list is empty.
        assertTrue(AdCacheStore.rewardMap.get(82L).isEmpty());
        AdxTestSupport.await(() -> reported(82, "ad_invalid").size() == 1 && reported(82, "ad_unused").size() == 1);
        assertEquals("[e]", reported(82, "ad_invalid").toString());
        assertEquals("[e]", reported(82, "ad_unused").toString());
        // With nothing cached, both price lookups answer -1, not 0.
        assertEquals(-1, BiddingCacheChecker.getBestRewardCpm(82), 0);
        assertEquals(-1, BiddingCacheChecker.getFullScreenCpm(82), 0);
    }

    @Test
    public void aDroppingUnitIsReplacedAndItsCountsOutliveARestart() throws Exception {
        // Drop state is static, so each drop test clears it first.
        AdDropManager.dropCounts.clear();
        AdDropManager.realUnitIds.clear();
        TTStandIn.failCodeId("u");
        // u and u2 fail, so three loads of slot 83 request u, then u2, then u3, as the ad_request
        // reports at the end confirm.
        TTStandIn.failCodeId("u2");
        loadReward(83);
        loadReward(83);
        // The app goes to the background (counts saved), then starts again (counts loaded, reported).
        activity.pause();
        // An empty map right after pause means the reports below can only come from the saved
        // counts.
        assertTrue(AdDropManager.dropCounts.isEmpty());
        AdDropManager.initAdDropCount();
        // Two ad_drop events are expected: ad_drop_info with the replacement map and
        // ad_drop_count_info with the count per unit.
        AdxTestSupport.await(() -> server.requests("adx/event").stream().filter(e -> e.optString("event").startsWith("ad_drop")).count() == 2);
        JSONObject counts = null;
        for (JSONObject event : server.requests("adx/event")) {
            if ("ad_drop_info".equals(event.getString("event"))) {
                assertEquals("{\"u\":\"u2\"}", event.getJSONObject("params").getString("dropInfo"));
            } else if ("ad_drop_count_info".equals(event.getString("event"))) {
                counts = new JSONObject(event.getJSONObject("params").getString("dropCountInfo"));
            }
        }
        // u and u2 each dropped once.
        assertEquals("1 1", counts.getInt("u") + " " + counts.getInt("u2"));
        loadReward(83);
        assertEquals("u3", ((UnionRewardVideoAd) results.get(2)).getAdInfo().unitId);
        // u3 filled, so its count is back to 0.
        assertEquals(0, (int) AdDropManager.dropCounts.get("u3"));
        AdxTestSupport.await(() -> reported(83, "ad_request").size() == 3);
        assertEquals("[u, u2, u3]", reported(83, "ad_request").toString());
    }

    @Test
    public void countsSavedAtAPauseAreReadBackBeforeALoadCountsOrResetsThem() throws Exception {
        AdDropManager.dropCounts.clear();
        AdDropManager.realUnitIds.clear();
        // w (dp_cnt 3) drops once; the app goes to the background while w's next load is out, and that load fills.
        TTStandIn.failCodeId("w");
        loadReward(86);
        TTStandIn.reset();
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(86), this);
        // Waits without running the main looper, where the fill is queued.
        for (int i = 0; i < 500 && reported(86, "ad_request").size() < 2; i++) {
            Thread.sleep(10);
        }
        activity.pause();
        // The fill is delivered only now, after the pause has saved w's count.
        AdxTestSupport.await(() -> results.size() == 2);
        // The fill reset w's saved count: two more drops stay below dp_cnt 3 and keep w.
        TTStandIn.failCodeId("w");
        loadReward(86);
        loadReward(86);
        AdxTestSupport.await(() -> reported(86, "ad_request").size() == 4);
        // All four requests used w, so w's count never reached 3.
        assertEquals("[w, w, w, w]", reported(86, "ad_request").toString());
        // u (dp_cnt 2) drops once and the app goes to the background: its next load counts 2 and replaces u.
        TTStandIn.failCodeId("u");
        loadReward(83);
        // resume then pause saves u's count of 1; the next load reads it back before counting.
        activity.resume().pause();
        loadReward(83);
        // Index 5 is the sixth result: four from slot 86 and two from slot 83.
        assertEquals("u2", ((UnionRewardVideoAd) results.get(5)).getAdInfo().unitId);
    }

    @Test
    public void aReplacementChainReachesEveryListedUnitAndAnEmptyListKeepsTheUnit() throws Exception {
        AdDropManager.dropCounts.clear();
        AdDropManager.realUnitIds.clear();
        // dp_cnt 1: every load replaces the unit it would use; x has no replacements.
        loadReward(87);
        // With no replacement, x is still requested and fills.
        assertEquals("x", ((UnionRewardVideoAd) results.get(0)).getAdInfo().unitId);
        StringBuilder units = new StringBuilder();
        // Each of four loads of slot 88 moves one step along y's list, so y itself is never used.
        for (int i = 0; i < 4; i++) {
            loadReward(88);
            units.append(((UnionRewardVideoAd) results.get(results.size() - 1)).getAdInfo().unitId).append(' ');
        }
        assertEquals("y2 y3 y4 y5 ", units.toString());
    }

    @Test
    public void aRewardLoadFillsTheMultiTargetCacheBestFirstOnceAtATime() throws Exception {
        // Null listener: these loads matter only for filling vivoList, the multi-target cache.
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(82), null);
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(82), null);
        AdxTestSupport.await(() -> AdCacheStore.vivoList.size() == 2);
        assertTrue(BiddingCacheChecker.hasVivoMultiTargetBuff());
        // Sorted best first: v2 at 30 before v1 at 10, though v1 comes first in slot 84's so list.
        assertEquals("v2 30", AdCacheStore.vivoList.get(0).getAdInfo().unitId + " " + AdCacheStore.vivoList.get(0).getCpm());
        assertEquals("v1 10", AdCacheStore.vivoList.get(1).getAdInfo().unitId + " " + AdCacheStore.vivoList.get(1).getCpm());
        // Checked again 200 ms later to show no third entry was added.
        Thread.sleep(200);
        assertEquals(2, AdCacheStore.vivoList.size());
    }

    @Test
    public void aShownPriceAtTheThresholdMarksAHighUserAndTheShowListKeepsTheLastN() {
        // With ||, isHighUser is read only if the price check answered false; 49.99 is below hmpc
        // 50, while 50 itself counts and sets isHighUser.
        assertFalse(BiddingCacheChecker.canRequestHighPrice("49.99") || AdCacheStore.isHighUser);
        assertTrue(BiddingCacheChecker.canRequestHighPrice("50") && AdCacheStore.isHighUser);
        // Two cached high-price ads: no more high-price requests; the cache status counts them.
        AdCacheStore.highestCacheMap.put(85L, new CopyOnWriteArrayList<>(Arrays.asList(
                CacheTestSupport.rewardAd(85, "60"), CacheTestSupport.rewardAd(85, "55"))));
        assertFalse(BiddingCacheChecker.canRequestHighPrice("10"));
        // Slot 82 has nothing cached, so its cache status is an empty string.
        assertEquals("", BiddingCacheChecker.getCacheStatus(82));
        // Counter and list are reset so the nine shows below start from zero.
        AdCacheStore.showCounter = 0;
        AdCacheStore.showCpmList.clear();
        // Nine shown prices with show_count 7: 1 and 2 drop out and the list keeps 3 to 9, stored
        // as doubles.
        for (int i = 1; i <= 9; i++) {
            BiddingCacheChecker.handleShowCpmList(String.valueOf(i));
        }
        assertEquals("[3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0]", AdCacheStore.showCpmList.toString());
    }

    @Test
    public void aShownPriceAtHmpcMarksAHighUserAndFetchesTheHighPriceSlotUnlessTwoAreCached() throws Exception {
        // This test needs its own config, so the shared server is replaced: hmpc 45 and high-price
        // slot 93 with unit h at 80.
        server.stop();
        server = CacheTestSupport.start("{\"as\":{\"show_count\":7,\"hmpc\":45,\"highest_slot_id\":93,\"wf\":[{\"slot_id\":91,\"so\":[{\"id\":\"tt\",\"si\":\"p\",\"cpm\":\"20\"}]},"
                + "{\"slot_id\":92,\"so\":[{\"id\":\"tt\",\"si\":\"q\",\"cpm\":\"60\"}]},{\"slot_id\":93,\"so\":[{\"id\":\"tt\",\"si\":\"h\",\"cpm\":\"80\"}]}]}}");
        // A shown price of 20 is below 45: no high user and nothing fetched for slot 93.
        loadAndShow(91);
        assertFalse(AdCacheStore.isHighUser || AdCacheStore.highestCacheMap.containsKey(93L));
        // A shown price of 60 marks a high user and fetches slot 93, caching h at 80.
        loadAndShow(92);
        assertTrue(AdCacheStore.isHighUser);
        assertEquals("[RewardAdHolder{source=tt, unitId=h, cpm=80}]", AdCacheStore.highestCacheMap.get(93L).toString());
        // Two cheaper high-price ads cached: a fetch would ask for h again, but none starts.
        AdCacheStore.highestCacheMap.put(93L, new CopyOnWriteArrayList<>(Arrays.asList(
                CacheTestSupport.rewardAd(93, "50"), CacheTestSupport.rewardAd(93, "40"))));
        loadAndShow(92);
        // Still one request for h in total, and the two ads placed by hand stay.
        assertEquals("[h]", reported(93, "ad_request").toString());
        assertEquals(2, AdCacheStore.highestCacheMap.get(93L).size());
    }

    /** Loads the slot's reward ad, shows it and lets any fetch the show starts settle. */
    private void loadAndShow(long slotId) throws Exception {
        loadReward(slotId);
        ((RewardAdHolder) results.get(results.size() - 1)).showRewardVideoAd(activity.get());
        // Sleeps 300 ms for any fetch the show started, then makes a final await call whose
        // condition is already true.
        Thread.sleep(300);
        AdxTestSupport.await(() -> true);
    }

    private void loadReward(long slotId) throws Exception {
        // Counted before the load so the await waits for this load's own entry, whether an ad or
        // an error message.
        final int before = results.size();
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(slotId), this);
        AdxTestSupport.await(() -> results.size() > before);
    }

    @Override
    public void onError(int code, String message) {
        // Errors are stored as their message strings, so a failed load still counts as a result.
        results.add(message);
    }

    @Override
    public void onLoad(List<UnionFeedAd> ads) {
        results.addAll(ads);
    }

    @Override
    public void onLoad(UnionRewardVideoAd ad) {
        results.add(ad);
    }

    /** The unit ids of the slot's reports of this event, sorted (they reach the server in any order). */
    private List<String> reported(long slotId, String event) {
        List<String> units = new ArrayList<>();
        for (HashMap<String, String> report : AdxTestSupport.events(server)) {
            if (String.valueOf(slotId).equals(report.get("slot_id")) && event.equals(report.get("event"))) {
                units.add(report.get("unit_id"));
            }
        }
        // sort(null) uses the strings' natural order.
        units.sort(null);
        return units;
    }
}
