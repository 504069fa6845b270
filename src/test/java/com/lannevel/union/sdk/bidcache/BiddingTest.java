package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.kwad.sdk.api.KsStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 14: bidding bookkeeping run from AdUnionTool's loads against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"feed_bidding_cache_size\":2,\"wf\":["
            + "{\"slot_id\":8001,\"bso\":[{\"id\":\"ssp\",\"si\":\"ssp-b\",\"vt\":1800000},{\"id\":\"gdt\",\"si\":\"gdt-b\",\"vt\":1800000},"
            + "{\"id\":\"ks\",\"si\":\"801\",\"vt\":1800000}]}]}}";

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        StandIn.reset();
        KsStandIn.reset();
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
}
