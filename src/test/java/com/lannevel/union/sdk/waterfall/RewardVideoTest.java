package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 8: reward video ads from AdUnionTool's load against the ADX server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":8001,\"so\":[" + tier("gdt", "g1", 30) + "," + tier("tt", "t1", 20) + "," + tier("ks", "1003", 10) + "]}]}}";

    private AdxServer server;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private static String tier(String id, String unit, int cpm) {
        return "{\"id\":\"" + id + "\",\"si\":\"" + unit + "\",\"pos\":1,\"vt\":1800000,\"cpm\":\"" + cpm + "\",\"vat\":\"rw\"}";
    }

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        TTStandIn.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener listener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                events.add(ad);
            }
        };
    }

    @Test
    public void twoParallelChainsFillTheCacheBestFirstAndLoadOnce() throws Exception {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(8001).setReq_count(2).build();
        AdUnionTool.getAdTool().loadRewardVideoAd(slot, listener());
        AdxTestSupport.await(() -> events.size() >= 1);
        Thread.sleep(300);
        AdxTestSupport.await(() -> true);
        assertEquals(events.toString(), 1, events.size());
        List<UnionRewardVideoAd> cached = AdCacheStore.rewardMap.get(8001L);
        assertEquals(2, cached.size());
        assertEquals("g1", cached.get(0).getAdInfo().unitId);
        assertEquals("t1", cached.get(1).getAdInfo().unitId);
    }
}
