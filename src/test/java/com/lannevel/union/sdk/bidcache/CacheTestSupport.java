/*
 * Shared setup for the union SDK tests. start(config) calls AdxTestSupport.resetSls, starts an
 * AdxServer, points GlobalConfig's server URL property at it and serves the config. It then inits
 * AdUnionTool with one app id per network and blocks until show_count 7 is applied and tt has
 * reported ready. Only after that wait does it empty every cache map and list and the multi-target
 * flag, so each test starts with no cached ads. slot and rewardAd build inputs, and the two
 * barrier helpers compare thread stacks before and after a load to catch waterfall threads left
 * blocked.
 */
package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the ADX server stand-in with a config, inits the union SDK against it and empties the
 * caches, which are statics that outlive a test.
 */
public final class CacheTestSupport {

    /**
     * Slot 6001 with show_count 7, which start waits for, a bidding cache size of 2, and three tt
     * units a, b and c priced 30, 20 and 10 in one waterfall.
     */
    public static final String CONFIG = "{\"as\":{\"show_count\":7,\"bidding_cache_size\":2,\"wf\":["
            + "{\"slot_id\":6001,\"so\":[{\"id\":\"tt\",\"si\":\"a\",\"cpm\":\"30\"},{\"id\":\"tt\",\"si\":\"b\",\"cpm\":\"20\"},{\"id\":\"tt\",\"si\":\"c\",\"cpm\":\"10\"}]}]}}";

    /**
     * Static, so it outlives a test; once tt has reported ready, later starts wait only for the
     * show count.
     */
    private static boolean networksReady;

    public static AdxServer start(String config) throws Exception {
        AdxTestSupport.resetSls();
        AdxServer server = AdxServer.start();
        // Set before init, so the SDK talks to this server rather than any other URL.
        System.setProperty(GlobalConfig.SERVER_URL_PROPERTY, server.url());
        server.setConfig(config);
        Map<String, String> appIds = new HashMap<>();
        appIds.put("tt", "tt-app");
        appIds.put("gdt", "gdt-app");
        appIds.put("ks", "ks-app");
        appIds.put("ssp", "ssp-app");
        appIds.put("adx", "adx-app");
        // Unlike the others, the smb value holds two parts joined by '&'.
        appIds.put("smb", "smb-app&smb-key");
        appIds.put("noah", "noah-app");
        appIds.put("op", "op-app");
        final Set<String> ready = new HashSet<>();
        // The callback adds each network id that reports ready into ready, which the await below
        // polls.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds, false, ready::add);
        // The networks init once per sandbox; a later init with the same ids reports nothing.
        AdxTestSupport.await(() -> AdTool.getAdTool().getAdxManager().getShowCount() == 7 && (networksReady || ready.contains("tt")));
        networksReady = true;
        // The maps are static and keyed by slot id, so an earlier test's entries would otherwise
        // come back as preloaded ads; the raw Map array lets maps of different list types share
        // one loop.
        for (Map<Long, ? extends List<?>> map : new Map[]{AdCacheStore.rewardMap, AdCacheStore.biddingMap, AdCacheStore.newBiddingMap,
                AdCacheStore.highestCacheMap, AdCacheStore.highestBiddingMap, AdCacheStore.fullScreenMap, AdCacheStore.feedMap, AdCacheStore.primaryMap,
                BannerAdCache.bannerMap}) {
            map.clear();
        }
        AdCacheStore.vivoList.clear();
        // Cleared with the caches, so each test begins with this static flag false.
        MultiTargetRewardLoader.fetchingMultiTarget = false;
        return server;
    }

    public static UnionAdSlot slot(long slotId) {
        // Only id and ad count 1 are set; tests that need a scene, template or slot type build
        // their own slot.
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    /** The threads that wait at a barrier now, such as a waterfall chain's. */
    public static Set<Thread> threadsAtABarrier() {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Matches on the flattened stack text, so any thread with a CyclicBarrier frame
            // counts, whatever code it belongs to; that is why the assertion below subtracts a
            // snapshot taken earlier.
            if (Arrays.toString(thread.getValue()).contains("CyclicBarrier")) {
                threads.add(thread.getKey());
            }
        }
        return threads;
    }

    /** No thread waits at a barrier but those that waited before the load. */
    public static void assertNoChainLeftWaiting(Set<Thread> waitingBefore) {
        Set<Thread> waiting = threadsAtABarrier();
        // What remains was left waiting by the load; the assertion message lists those threads.
        waiting.removeAll(waitingBefore);
        assertTrue(waiting.toString(), waiting.isEmpty());
    }

    /**
     * A cached reward ad with just a price and a validity.
     */
    public static UnionRewardVideoAd rewardAd(long slotId, String cpm) {
        // The unit id is built from the price, e.g. cpm "30" gives "unit-30", so ads at different
        // prices have distinct units.
        final AdInfo info = new AdInfo(slotId, "unit-" + cpm);
        info.cpm = cpm;
        info.source = "tt";
        return new UnionRewardVideoAd() {
            @Override
            public String getCpm() {
                return info.cpm;
            }

            @Override
            public AdInfo getAdInfo() {
                return info;
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public String getCacheTime() {
                return "0";
            }
        };
    }
}
