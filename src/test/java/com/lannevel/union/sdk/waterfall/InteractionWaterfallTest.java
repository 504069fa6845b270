/*
 * Checks how interstitials load and render through AdUnionTool.loadInteractionAd. The test class
 * itself is both listeners: onLoad collects ads into loaded, and the interaction and error
 * callbacks log show, click, close and error into events. setUp marks gdt-bad and tt-bad to fail
 * and clears AdCacheStore.interactionMap, so a preloaded ad from one test cannot answer another
 * test's load. load waits for exactly one ad and render waits for close, so tests call them in
 * that order.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Interstitials from AdUnionTool.loadInteractionAd against the ADX server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionWaterfallTest implements UnionInteractionAd.UnionInteractionAdListener, UnionInteractionAd.InteractionListener {

    /**
     * Slot 8001 falls from gdt-bad to tt-i at cpm 20. Slot 8003 fails on both tiers. Slot 8004
     * sets vt to 1000 for the expiry test. Slots 8010-8013 hold one network each. Slots 8020 and
     * 8021 have only bso lists.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":8001,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bad\"},{\"id\":\"tt\",\"si\":\"tt-i\",\"cpm\":\"20\"}]},"
            + "{\"slot_id\":8003,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bad\"},{\"id\":\"tt\",\"si\":\"tt-bad\"}]},"
            + "{\"slot_id\":8004,\"so\":[{\"id\":\"tt\",\"si\":\"tt-i\",\"vt\":1000}]},"
            + "{\"slot_id\":8010,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-i\"}]},{\"slot_id\":8011,\"so\":[{\"id\":\"tt\",\"si\":\"tt-i\"}]},"
            + "{\"slot_id\":8012,\"so\":[{\"id\":\"ks\",\"si\":\"8112\"}]},{\"slot_id\":8013,\"so\":[{\"id\":\"ssp\",\"si\":\"ssp-i\"}]},"
            + "{\"slot_id\":8020,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"},{\"id\":\"gdt\",\"si\":\"gdt-i\"}]},{\"slot_id\":8021,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"}]}]}}";

    private AdxServer server;
    private final List<UnionInteractionAd> loaded = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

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

    @Override
    public void onError(int code, String message) {
        // Errors go into events rather than loaded, so allTiersFailingGiveOneError can count them.
        events.add("error");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        // addAll keeps every ad of one callback, which lets load insist on exactly one.
        loaded.addAll(ads);
    }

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

    /**
     * Render results are not checked, so this method and onRenderSuccess stay empty.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }

    private UnionInteractionAd load(long slotId) throws Exception {
        loaded.clear();
        AdUnionTool.getAdTool().loadInteractionAd(CacheTestSupport.slot(slotId), this);
        // load clears the list first and then waits for a size of exactly one, so a second ad
        // would leave the wait unmet.
        AdxTestSupport.await(() -> loaded.size() == 1);
        return loaded.get(0);
    }

    private void render(UnionInteractionAd ad) throws Exception {
        events.clear();
        ad.setInteractionListener(this);
        // render returns before the ad shows; waiting for close covers the whole show.
        ad.render();
        AdxTestSupport.await(() -> events.contains("close"));
    }

    private long ttCloseReports() {
        // Counts ad_close reports for tt-i, so a duplicated close report would show up as 2.
        return AdxTestSupport.events(server).stream().filter(r -> "ad_close".equals(r.get("event")) && "tt-i".equals(r.get("unit_id"))).count();
    }

    @Test
    public void failingGdtTierFallsToTtThatShowsClicksClosesOnceAndPreloadsTheNextLoadsAd() throws Exception {
        UnionInteractionAd ad = load(8001);
        assertEquals("tt", ad.getSource());
        assertEquals("20", ad.getCpm());
        // The network ad is kept so its listener can be reached after render.
        TTFullScreenVideoAd ttAd = ad.getTTFullScreenVideoAd();

        render(ad);
        // the stand-in's full-screen ad has no view to click: its listener takes the click
        java.lang.reflect.Field field = TTFullScreenVideoAd.class.getDeclaredField("interactionListener");
        // interactionListener is a declared field read by reflection, so it must be made
        // accessible first.
        field.setAccessible(true);
        ((TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) field.get(ttAd)).onAdVideoBarClick();

        // The click is delivered after the close, so it is recorded last.
        assertEquals(List.of("show", "close", "click"), events);
        // The test waits for the first report and then requires a count of 1, so the close must be
        // reported only once.
        AdxTestSupport.await(() -> ttCloseReports() > 0);
        assertEquals(1, ttCloseReports());
        // After the show, the same unit is loaded again into the cache. The next load of 8001 must
        // return that very object and leave the cache list empty.
        AdxTestSupport.await(() -> AdCacheStore.interactionMap.containsKey(8001L));
        assertEquals("tt-i", AdCacheStore.interactionMap.get(8001L).get(0).getAdInfo().unitId);
        UnionInteractionAd preloaded = AdCacheStore.interactionMap.get(8001L).get(0);
        assertSame(preloaded, load(8001));
        assertTrue(AdCacheStore.interactionMap.get(8001L).isEmpty());
    }

    @Test
    public void everyNetworkFillsAndRendersAsTheFirstTier() throws Exception {
        // The order matches slots 8010-8013 in CONFIG.
        String[] networks = {"gdt", "tt", "ks", "ssp"};
        for (int i = 0; i < networks.length; i++) {
            UnionInteractionAd ad = load(8010 + i);
            assertEquals(networks[i], ad.getSource());
            render(ad);
            assertEquals(networks[i], List.of("show", "close"), events);
        }
    }

    @Test
    public void aSlotWithoutTiersLoadsGdtThroughTheHandlerAfterTtFails() throws Exception {
        // tt-bad is listed first in slot 8020's bso list, so the answer must come from gdt-i.
        assertEquals("gdt-i", load(8020).getAdInfo().unitId);
    }

    @Test
    public void allTiersFailingGiveOneError() throws Exception {
        // 8021 has no tiers: its handler's tt and gdt (no unit) fail
        for (long slotId : new long[]{8003, 8021}) {
            events.clear();
            AdUnionTool.getAdTool().loadInteractionAd(CacheTestSupport.slot(slotId), this);
            AdxTestSupport.await(() -> events.contains("error"));
            // The sleep and the always-true await give a late second error time to arrive before
            // the single-error check.
            Thread.sleep(200);
            AdxTestSupport.await(() -> true);
            assertEquals(List.of("error"), events);
        }
        // Neither slot may deliver an ad.
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void anInterstitialOlderThanItsValidTimeIsInvalid() throws Exception {
        // Slot 8004's tier sets vt to 1000. The test sleeps 1000 ms and then expects isValid to
        // turn false.
        UnionInteractionAd ad = load(8004);
        assertTrue(ad.isValid());
        Thread.sleep(1000);
        assertFalse(ad.isValid());
    }
}
