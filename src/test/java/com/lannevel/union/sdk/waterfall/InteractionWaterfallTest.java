package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 10: interstitials loaded through AdUnionTool.loadInteractionAd against the ADX server
 * stand-in, rendered, clicked and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionWaterfallTest {

    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":8001,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bad\",\"pos\":1,\"cpm\":\"30\"},{\"id\":\"tt\",\"si\":\"tt-i\",\"pos\":2,\"cpm\":\"20\"}]},"
            + "{\"slot_id\":8002,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":1},{\"id\":\"gdt\",\"si\":\"gdt-i\",\"pos\":2}]},"
            + "{\"slot_id\":8003,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bad\",\"pos\":1},{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":2}]},"
            + "{\"slot_id\":8004,\"so\":[{\"id\":\"tt\",\"si\":\"tt-i\",\"pos\":1,\"vt\":1000}]},"
            + "{\"slot_id\":8010,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-i\",\"pos\":1}]},{\"slot_id\":8011,\"so\":[{\"id\":\"tt\",\"si\":\"tt-i\",\"pos\":1}]},"
            + "{\"slot_id\":8012,\"so\":[{\"id\":\"ks\",\"si\":\"8112\",\"pos\":1}]},{\"slot_id\":8013,\"so\":[{\"id\":\"ssp\",\"si\":\"ssp-i\",\"pos\":1}]}]}}";

    private AdxServer server;
    private final List<UnionInteractionAd> loaded = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
        @Override
        public void onError(int code, String message) {
            events.add("error");
        }

        @Override
        public void onLoad(List<UnionInteractionAd> ads) {
            loaded.addAll(ads);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        AdCacheStore.interactionMap.clear();
        TTStandIn.reset();
        StandIn.reset();
        StandIn.failUnit("gdt-bad");
        TTStandIn.failCodeId("tt-bad");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UnionInteractionAd load(long slotId) throws Exception {
        loaded.clear();
        AdUnionTool.getAdTool().loadInteractionAd(CacheTestSupport.slot(slotId), listener);
        AdxTestSupport.await(() -> loaded.size() == 1);
        return loaded.get(0);
    }

    private void render(UnionInteractionAd ad) throws Exception {
        events.clear();
        ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdClick(View view) {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                events.add("renderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        ad.render();
        AdxTestSupport.await(() -> events.contains("close"));
    }

    private static int reports(String event, String unitId) {
        int count = 0;
        for (HashMap<String, String> report : AdEventReporter.getReports()) {
            count += event.equals(report.get("event")) && unitId.equals(report.get("unit_id")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aFailingGdtTierFallsToTtWhichShowsClicksClosesOnceAndPreloadsTheNext() throws Exception {
        UnionInteractionAd ad = load(8001);
        assertEquals("tt", ad.getSource());
        assertEquals("20", ad.getCpm());
        TTFullScreenVideoAd ttAd = ad.getTTFullScreenVideoAd();
        int closesBefore = reports("ad_close", "tt-i");

        render(ad);
        Field field = TTFullScreenVideoAd.class.getDeclaredField("interactionListener");
        field.setAccessible(true);
        ((TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) field.get(ttAd)).onAdVideoBarClick();

        assertEquals(List.of("show", "close", "click"), events);
        assertEquals(1, reports("ad_close", "tt-i") - closesBefore);
        AdxTestSupport.await(() -> AdCacheStore.interactionMap.containsKey(8001L));
        assertEquals("tt-i", AdCacheStore.interactionMap.get(8001L).get(0).getAdInfo().unitId);
    }

    @Test
    public void everyNetworkFillsAndRendersAsTheFirstTier() throws Exception {
        String[] networks = {"gdt", "tt", "ks", "ssp"};
        for (int i = 0; i < networks.length; i++) {
            UnionInteractionAd ad = load(8010 + i);
            assertEquals(networks[i], ad.getSource());
            render(ad);
            assertEquals(networks[i], List.of("show", "close"), events);
        }
    }

    @Test
    public void theHandlerLoadsTheOtherNetworkAfterAFailure() throws Exception {
        GdtAdLoader.loadInteractionAd(CacheTestSupport.slot(8001), listener, new InteractionAdHandler(CacheTestSupport.slot(8001), listener), "", false);
        AdxTestSupport.await(() -> loaded.size() == 1);
        assertEquals("tt-i", loaded.get(0).getAdInfo().unitId);
        TouTiaoAdLoader.loadInteractionAd(CacheTestSupport.slot(8002), listener, new InteractionAdHandler(CacheTestSupport.slot(8002), listener), "", false);
        AdxTestSupport.await(() -> loaded.size() == 2);
        assertEquals("gdt-i", loaded.get(1).getAdInfo().unitId);
    }

    @Test
    public void allTiersFailingGiveOneError() throws Exception {
        AdUnionTool.getAdTool().loadInteractionAd(CacheTestSupport.slot(8003), listener);
        AdxTestSupport.await(() -> events.contains("error"));
        Thread.sleep(200);
        AdxTestSupport.await(() -> true);
        assertEquals(List.of("error"), events);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void anInterstitialOlderThanItsValidTimeIsInvalid() throws Exception {
        UnionInteractionAd ad = load(8004);
        assertTrue(ad.isValid());
        Thread.sleep(1000);
        assertFalse(ad.isValid());
    }
}
