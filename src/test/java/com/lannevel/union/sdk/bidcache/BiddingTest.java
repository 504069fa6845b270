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
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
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
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 14: bidding bookkeeping run from AdUnionTool's loads against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"feed_bidding_cache_size\":2,\"drop_switch\":true,"
            + "\"drop_replace_ids\":[{\"si\":\"tt-u\",\"dp_cnt\":2,\"sil\":[\"tt-u2\",\"tt-u3\"]}],\"vivo_enable\":true,\"hmpc\":50,\"highest_slot_id\":8005,\"other_slot_id\":8004,\"wf\":["
            + "{\"slot_id\":8004,\"vmcs\":2,\"dso\":[{\"id\":\"tt\",\"si\":\"tt-v1\",\"vt\":1800000,\"vat\":\"rw\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-v2\",\"vt\":1800000,\"vat\":\"rw\"}],\"so\":[{\"id\":\"tt\",\"si\":\"tt-v1\",\"cpm\":\"10\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-v2\",\"cpm\":\"30\"}]},"
            + "{\"slot_id\":8002,\"so\":[{\"id\":\"tt\",\"si\":\"tt-e\",\"pos\":1,\"vt\":1,\"cpm\":\"9\",\"vat\":\"rw\"}]},"
            + "{\"slot_id\":8003,\"so\":[{\"id\":\"tt\",\"si\":\"tt-u\",\"pos\":1,\"vt\":1800000,\"cpm\":\"9\",\"vat\":\"rw\"}]},"
            + "{\"slot_id\":8001,\"bso\":[{\"id\":\"ssp\",\"si\":\"ssp-b\",\"vt\":1800000},{\"id\":\"gdt\",\"si\":\"gdt-b\",\"vt\":1800000},"
            + "{\"id\":\"ks\",\"si\":\"801\",\"vt\":1800000}]}]}}";

    private AdxServer server;
    private ActivityController<Activity> activity;
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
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
    public void aFeedBiddingRoundSortsMarksNotifiesTheWinnerAndLosersAndCleans() throws Exception {
        // The bidders answer in config order: ssp at 30, gdt at 50, ks at 40.
        com.baidu.mobads.sdk.api.StandIn.setPrice(3000);
        StandIn.setPrice(5000);
        KsStandIn.setFillPrice(4000);
        final List<UnionFeedAd> loaded = new CopyOnWriteArrayList<>();
        final List<UnionFeedAd> bids = new CopyOnWriteArrayList<>();
        AdCacheStore.feedMap.put(8001L, new CopyOnWriteArrayList<UnionFeedAd>() {
            @Override
            public boolean add(UnionFeedAd ad) {
                bids.add(ad);
                return super.add(ad);
            }
        });
        AdUnionTool.getAdTool().loadFeedAd(CacheTestSupport.slot(8001), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                loaded.addAll(ads);
            }
        });
        AdxTestSupport.await(() -> loaded.size() == 1);
        UnionFeedAd winner = loaded.get(0);
        assertEquals("gdt", winner.getAdInfo().source);
        assertEquals(5000, winner.getGdtExpressFeedAd().winNotice.get("expectCostPrice"));
        // Marked (cache size 2): the winner, handed on, and ks at 40, kept with no loss notice.
        List<UnionFeedAd> cache = AdCacheStore.feedMap.get(8001L);
        assertEquals(1, cache.size());
        assertEquals("40.00", cache.get(0).getCpm());
        assertEquals(0, cache.get(0).getKsFeedAd().getExposureFailedStatus());
        assertNull(winner.getGdtExpressFeedAd().lossNotice);
        // Unmarked: ssp at 30 gets a loss notice with the winner's price and leaves the cache.
        assertEquals("ssp", bids.get(0).getAdInfo().source);
        assertEquals(5000, bids.get(0).getSspExpressFeedAd().lossNotice.get("ecpm"));
    }

    @Test
    public void expiredCachedAdsArePrunedAndReportedAndEmptyCachesAnswerMinusOne() throws Exception {
        loadReward(8002);
        assertTrue(results.get(0) instanceof UnionRewardVideoAd);
        Thread.sleep(5);
        assertFalse(BiddingCacheChecker.hasRewardBuff(8002));
        assertTrue(AdCacheStore.rewardMap.get(8002L).isEmpty());
        assertEquals("[ad_invalid, ad_unused]", events(8002, "ad_invalid", "ad_unused").toString());
        assertEquals(-1, BiddingCacheChecker.getBestRewardCpm(8002), 0);
        assertEquals(-1, BiddingCacheChecker.getFullScreenCpm(8002), 0);
    }

    @Test
    public void aDroppingUnitIsReplacedAndItsCountsOutliveARestart() throws Exception {
        AdDropManager.dropCounts.clear();
        AdDropManager.realUnitIds.clear();
        TTStandIn.failCodeId("tt-u");
        TTStandIn.failCodeId("tt-u2");
        loadReward(8003);
        loadReward(8003);
        assertEquals("{tt-u=1, tt-u2=1}", new TreeMap<>(AdDropManager.dropCounts).toString());
        // The app goes to the background: the counts are saved; a restart loads and reports them.
        activity.pause();
        assertTrue(AdDropManager.dropCounts.isEmpty());
        AdDropManager.initAdDropCount();
        AdxTestSupport.await(() -> server.requests("adx/event").size() == 2);
        JSONObject counts = new JSONObject(server.requests("adx/event").get(0).getJSONObject("params").getString("dropCountInfo"));
        assertEquals(1, counts.getInt("tt-u"));
        assertEquals(1, counts.getInt("tt-u2"));
        assertEquals("{\"tt-u\":\"tt-u2\"}", server.requests("adx/event").get(1).getJSONObject("params").getString("dropInfo"));
        loadReward(8003);
        assertEquals("tt-u3", ((UnionRewardVideoAd) results.get(2)).getAdInfo().unitId);
        assertEquals(0, (int) AdDropManager.dropCounts.get("tt-u3"));
        List<String> requested = new ArrayList<>();
        for (HashMap<String, String> report : AdEventReporter.getReports()) {
            if ("ad_request".equals(report.get("event")) && "8003".equals(report.get("slot_id"))) {
                requested.add(report.get("unit_id"));
            }
        }
        assertEquals("[tt-u, tt-u2, tt-u3]", requested.toString());
    }

    @Test
    public void aRewardLoadFillsTheMultiTargetCacheBestFirstOnceAtATime() throws Exception {
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8002), null);
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(8002), null);
        AdxTestSupport.await(() -> AdCacheStore.vivoList.size() == 2);
        assertTrue(BiddingCacheChecker.hasVivoMultiTargetBuff());
        assertEquals("tt-v2", AdCacheStore.vivoList.get(0).getAdInfo().unitId);
        assertEquals("30", AdCacheStore.vivoList.get(0).getCpm());
        assertEquals("tt-v1", AdCacheStore.vivoList.get(1).getAdInfo().unitId);
        Thread.sleep(200);
        assertEquals(2, AdCacheStore.vivoList.size());
    }

    @Test
    public void aShownPriceAtTheThresholdMarksAHighUserAndTheShowListKeepsTheLastN() {
        assertFalse(BiddingCacheChecker.canRequestHighPrice("49.99"));
        assertFalse(AdCacheStore.isHighUser);
        assertTrue(BiddingCacheChecker.canRequestHighPrice("50"));
        assertTrue(AdCacheStore.isHighUser);
        // Two cached high-price ads: the marked user asks for no more; the status sees that cache.
        AdCacheStore.highestCacheMap.put(8005L, new CopyOnWriteArrayList<>(java.util.Arrays.asList(
                CacheTestSupport.rewardAd(8005, "60"), CacheTestSupport.rewardAd(8005, "55"))));
        assertFalse(BiddingCacheChecker.canRequestHighPrice("10"));
        assertEquals("", BiddingCacheChecker.getCacheStatus(8002));
        AdCacheStore.showCounter = 0;
        AdCacheStore.showCpmList.clear();
        for (int i = 1; i <= 9; i++) {
            BiddingCacheChecker.handleShowCpmList(String.valueOf(i));
        }
        assertEquals("[3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0]", AdCacheStore.showCpmList.toString());
    }

    private void loadReward(long slotId) throws Exception {
        final int before = results.size();
        AdUnionTool.getAdTool().loadRewardVideoAd(CacheTestSupport.slot(slotId), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                results.add(message);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                results.add(ad);
            }
        });
        AdxTestSupport.await(() -> results.size() > before);
    }

    private static List<String> events(long slotId, String... names) {
        List<String> found = new ArrayList<>();
        for (HashMap<String, String> report : AdEventReporter.getReports()) {
            if (String.valueOf(slotId).equals(report.get("slot_id")) && java.util.Arrays.asList(names).contains(report.get("event"))) {
                found.add(report.get("event"));
            }
        }
        return found;
    }
}
