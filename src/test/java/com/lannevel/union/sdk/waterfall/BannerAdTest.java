/*
 * Banner waterfall through AdUnionTool.loadBannerAd. setUp starts the server with five slots,
 * empties bannerAltMap, resets TTStandIn and StandIn and marks tt-bad and gdt-bad as failing, so
 * each slot's outcome follows from its unit ids. The listener puts loaded ads in ads and errors in
 * events; the first test also attaches an InteractionListener and drives show, click and close on
 * the view. Slots with so tiers are walked by pos, slots with only bso go through the handler's
 * backup units, and a shown ad preloads the slot's next ad into bannerAltMap, which the next load
 * returns at once.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.lannevel.union.sdk.drawvideo.BannerAdHolder;
import com.lannevel.union.sdk.drawvideo.BannerAdImpl;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner ads loaded through AdUnionTool.loadBannerAd against the ADX server stand-in and
 * the network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * 9001: tt fails, gdt fills at cpm 5; 9002: tt fills at cpm 7; 9003: both tiers fail; 9004: no
     * tiers, tt fails and gdt fills; 9005: no tiers and only a failing tt.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":9001,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":1,\"cpm\":\"6\"},{\"id\":\"gdt\",\"si\":\"gdt-banner\",\"pos\":2,\"cpm\":\"5\"}]},"
            + "{\"slot_id\":9002,\"so\":[{\"id\":\"tt\",\"si\":\"tt-banner\",\"pos\":1,\"cpm\":\"7\"},{\"id\":\"gdt\",\"si\":\"gdt-banner\",\"pos\":2}]},"
            + "{\"slot_id\":9003,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":1},{\"id\":\"gdt\",\"si\":\"gdt-bad\",\"pos\":2}]},"
            + "{\"slot_id\":9004,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"},{\"id\":\"gdt\",\"si\":\"gdt-banner\"}]},{\"slot_id\":9005,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"}]}]}}";

    private final List<String> events = new ArrayList<>();
    private final List<UnionBannerAd> ads = new ArrayList<>();
    /**
     * Only onError and onLoad are overridden; errors are noted in events and ads are kept in
     * order.
     */
    private final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
        @Override
        public void onError(int code, String message) {
            events.add("error");
        }

        @Override
        public void onLoad(List<UnionBannerAd> loaded) {
            ads.addAll(loaded);
        }
    };
    private AdxServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        // bannerAltMap is not among the maps start clears, so it is emptied here before any load.
        BannerAdCache.bannerAltMap.clear();
        // Reset before the two marks are set, so only tt-bad and gdt-bad fail in each test.
        TTStandIn.reset();
        StandIn.reset();
        TTStandIn.failCodeId("tt-bad");
        StandIn.failUnit("gdt-bad");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ttFailsThenTheGdtBannerShowsTakesAClickClosesAndPreloadsTheNextLoadsAd() throws Exception {
        AdUnionTool.getAdTool().loadBannerAd(CacheTestSupport.slot(9001), listener);
        AdxTestSupport.await(() -> !ads.isEmpty());
        assertEquals(1, ads.size());
        // Cast to BannerAdHolder to reach bannerView, the view that takes the clicks below.
        BannerAdHolder ad = (BannerAdHolder) ads.get(0);
        assertEquals("gdt", ad.getAdInfo().source);
        assertEquals("gdt-banner", ad.getAdInfo().unitId);
        // The price is the gdt tier's configured cpm, "5".
        assertEquals("5", ad.getCpm());
        ad.setInteractionListener(new UnionBannerAd.InteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad.bannerView);
        // Idling after attaching lets the view report its show before the clicks.
        ShadowLooper.idleMainLooper();
        ad.bannerView.performClick();
        // The banner's click gives click and a click on its first child gives close, so events
        // read show, click, close in that order.
        ad.bannerView.getChildAt(0).performClick();
        assertEquals("[show, click, close]", events.toString());
        // The shown ad starts the preload of the slot's next ad, which finishes later, so it is
        // awaited.
        AdxTestSupport.await(() -> BannerAdCache.bannerAltMap.containsKey(9001L));
        assertEquals("gdt-banner", BannerAdCache.bannerAltMap.get(9001L).get(0).getAdInfo().unitId);
        UnionBannerAd preloaded = BannerAdCache.bannerAltMap.get(9001L).get(0);
        ads.clear();
        AdUnionTool.getAdTool().loadBannerAd(CacheTestSupport.slot(9001), listener);
        // Checked with no await, so the cached ad must reach onLoad within the call; taking it
        // leaves the slot's list empty.
        assertEquals(List.of(preloaded), ads);
        assertTrue(BannerAdCache.bannerAltMap.get(9001L).isEmpty());
    }

    @Test
    public void ttFillsAsFirstTierAndASlotWithoutTiersLoadsGdtThroughTheHandlerAfterTtFails() throws Exception {
        AdUnionTool.getAdTool().loadBannerAd(CacheTestSupport.slot(9002), listener);
        AdxTestSupport.await(() -> !ads.isEmpty());
        // 9002's first tier fills, so the ad is a BannerAdImpl whose ttExpressAd carries code id
        // tt-banner, priced 7 from the tier.
        assertEquals("tt-banner", ((BannerAdImpl) ads.get(0)).ttExpressAd.getCodeId());
        assertEquals("7", ads.get(0).getCpm());

        ads.clear();
        AdUnionTool.getAdTool().loadBannerAd(CacheTestSupport.slot(9004), listener);
        AdxTestSupport.await(() -> !ads.isEmpty());
        // For 9004, tt-bad fails and gdt-banner fills, arriving as a BannerAdHolder.
        assertEquals("gdt-banner", ((BannerAdHolder) ads.get(0)).bannerView.unitId);
        // tt failing before gdt filled reported no error to the listener.
        assertEquals("[]", events.toString());
    }

    @Test
    public void everyTierFailingGivesOneError() throws Exception {
        // 9005 has no tiers: its handler's tt and gdt (no unit) fail
        for (long slotId : new long[]{9003, 9005}) {
            events.clear();
            AdUnionTool.getAdTool().loadBannerAd(CacheTestSupport.slot(slotId), listener);
            AdxTestSupport.await(() -> !events.isEmpty());
            // After the first error, the sleep and idle let a late second error arrive, so exactly
            // one must be recorded.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertEquals("[error]", events.toString());
        }
        // ads is never cleared in this test, so neither slot may deliver an ad.
        assertEquals(0, ads.size());
    }
}
