/*
 * Checks two BiddingCacheChecker rules on caches filled by hand in AdCacheStore's static maps,
 * with CacheTestSupport starting a server that serves its CONFIG. One test runs the checker and
 * then AdCacheCleaner on three reward ads. The other asks where a waterfall starts when a
 * high-price ad is already cached.
 */
package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BiddingCacheCheckerTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CacheTestSupport.CONFIG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCleanerDropsWhatTheCheckerLeftUnmarked() {
        // CopyOnWriteArrayList so the cleaner can remove entries from the same list the test holds
        // and then reads.
        List<UnionRewardVideoAd> ads = new CopyOnWriteArrayList<>(Arrays.asList(CacheTestSupport.rewardAd(4001, "30"),
                CacheTestSupport.rewardAd(4001, "20"), CacheTestSupport.rewardAd(4001, "10")));
        AdCacheStore.biddingMap.put(4001L, ads);
        BiddingCacheChecker.handleBiddingCache(4001);
        // The checker marks ads and the cleaner removes the unmarked ones; two remain with 20
        // second, so the ad removed is the one at 10.
        AdCacheCleaner.removeUnmarkedBiddingVideoAds(4001);
        assertEquals(2, ads.size());
        assertEquals("20", ads.get(1).getCpm());
    }

    @Test
    public void highOffsetStartsBelowTheHighPriceBiddingCache() {
        AdCacheStore.highestBiddingMap.put(6001L, new CopyOnWriteArrayList<>(Arrays.asList(CacheTestSupport.rewardAd(6001, "15"))));
        // With one ad at 15 in the high-price cache, the start falls at index 2 of slot 6001's
        // source list.
        assertEquals(2, BiddingCacheChecker.getHighOffset(6001, AdTool.getAdTool().getAdxManager().getSoList(6001)));
    }
}
