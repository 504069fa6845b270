package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {

    private AdxServer server;
    private final List<Object> loaded = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CacheTestSupport.CONFIG);
        TTStandIn.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchRunsTheWaterfallPastAFailingTierAndCachesTheFill() throws Exception {
        TTStandIn.failCodeId("tt-bad");
        AdCacheStore.getInstance().fetchWfRewardVideoAd(CacheTestSupport.slot(3001), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
            }
        }, null);
        AdxTestSupport.await(() -> loaded.size() == 1);
        UnionRewardVideoAd cached = AdCacheStore.rewardMap.get(3001L).get(0);
        assertEquals(loaded.get(0), cached);
        assertEquals("tt-r2", cached.getAdInfo().unitId);
        assertEquals("20", cached.getCpm());
    }

    @Test
    public void aDrawTierLoadsAFullScreenAd() throws Exception {
        AdCacheStore.getInstance().fetchWfRewardVideoAd(CacheTestSupport.slot(3002), null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded.add(ad);
            }
        });
        AdxTestSupport.await(() -> loaded.size() == 1);
        assertEquals("tt-d", ((UnionFullScreenVideoAd) loaded.get(0)).getAdInfo().unitId);
    }

    @Test
    public void preloadFeedWfFillsTheFeedCacheFromTheNextTierWhenOneFails() throws Exception {
        TTStandIn.failCodeId("tt-f-bad");
        AdCacheStore.getInstance().preloadFeedWf(CacheTestSupport.slot(3003));
        AdxTestSupport.await(() -> AdCacheStore.primaryMap.containsKey(3003L));
        assertEquals("tt-f2", AdCacheStore.primaryMap.get(3003L).get(0).getAdInfo().unitId);
    }
}
