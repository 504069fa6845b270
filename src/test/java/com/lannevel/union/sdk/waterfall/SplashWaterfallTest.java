package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Splash ads loaded through AdUnionTool.loadSplashAd over the config's tiers, rendered into a container.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashWaterfallTest {

    /**
     * Ordered to match slots 7100 to 7105 in CONFIG, so index i pairs NETWORKS[i] with slot 7100 +
     * i; for example i = 4 is "ssp" on slot 7104.
     */
    private static final String[] NETWORKS = {"tt", "gdt", "ks", "noah", "ssp", "smb"};
    /**
     * Slot 7001 is a three-tier waterfall whose first tier uses the failing tt unit. Slots
     * 7100–7105 each hold a single network, and 7100 adds vt 500, which the 600 ms sleep in
     * splashOlderThanItsValidTimeIsInvalid outlasts. Slot 7200 is the exchange. In slot 7300 every
     * tier fails: the bad tt unit, and gdt without a unit id. Slots 7400 and 7401 carry only bso
     * entries.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":7001,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":1},{\"id\":\"gdt\",\"si\":\"gdt-s\",\"pos\":2,\"cpm\":\"5\"},{\"id\":\"ks\",\"si\":\"71\",\"pos\":3}]},"
            + "{\"slot_id\":7100,\"so\":[{\"id\":\"tt\",\"si\":\"tt-s\",\"vt\":500}]},{\"slot_id\":7101,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-s\"}]},"
            + "{\"slot_id\":7102,\"so\":[{\"id\":\"ks\",\"si\":\"72\"}]},{\"slot_id\":7103,\"so\":[{\"id\":\"noah\",\"si\":\"noah-s\"}]},"
            + "{\"slot_id\":7104,\"so\":[{\"id\":\"ssp\",\"si\":\"ssp-s\"}]},{\"slot_id\":7105,\"so\":[{\"id\":\"smb\",\"si\":\"smb-s\"}]},"
            + "{\"slot_id\":7200,\"so\":[{\"id\":\"adx\",\"si\":\"adx-s\"}]},"
            + "{\"slot_id\":7300,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\"},{\"id\":\"gdt\",\"si\":\"\"}]},"
            + "{\"slot_id\":7400,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"},{\"id\":\"gdt\",\"si\":\"gdt-s\"}]},{\"slot_id\":7401,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bad\"}]}]}}";

    private AdxServer server;
    private FrameLayout container;
    private final List<UnionSplashAd> loaded = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server serves CONFIG to the SDK and records reported events, which events() reads
        // back; tearDown stops it.
        server = CacheTestSupport.start(CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Must be set before any load so that tier one of 7001 and the tt entries of 7300, 7400
        // and 7401 fail; tearDown resets it so the failure does not carry into other test classes.
        TTStandIn.failCodeId("tt-bad");
    }

    @After
    public void tearDown() {
        TTStandIn.reset();
        server.stop();
    }

    @Test
    public void failingTierPassesOnAndTheGdtSplashRendersAndReports() throws Exception {
        UnionSplashAd ad = load(CacheTestSupport.slot(7001));
        assertEquals("gdt", ad.source());
        assertTrue(ad.render(container));
        // Runs the work that render posted, so the show callback is recorded before the click.
        shadowOf(Looper.getMainLooper()).idle();
        container.getChildAt(0).performClick();
        assertEquals(1, container.getChildCount());
        // GDT's listener has no skip: its dismiss (skipped or run out) is the time over, reported as the close
        assertEquals(List.of("show", "timeover", "click"), calls);
        // the events reach the server on other threads, in any order
        List<String> reported = List.of("ad_click", "ad_request", "ad_show", "ad_time_over");
        // Waits because the events reach the server off the main thread; events() sorts its
        // result, so `reported` is written in alphabetical order to compare equal.
        AdxTestSupport.await(() -> events("gdt-s", reported).size() == reported.size());
        assertEquals(reported, events("gdt-s", reported));
        // After five seconds of looper time there is still only one loaded ad, so the later tier
        // (ks) never reports a second onLoad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, loaded.size());
    }

    @Test
    public void everyNetworkFillsAndRendersAsFirstTier() throws Exception {
        for (int i = 0; i < NETWORKS.length; i++) {
            loaded.clear();
            calls.clear();
            UnionAdSlot slot = CacheTestSupport.slot(7100 + i);
            UnionSplashAd ad = load(slot);
            assertEquals(NETWORKS[i], ad.source());
            // Loading sets the slot's app id to the one AdUnionTool holds for the network that
            // filled it.
            assertEquals(AdUnionTool.getAdTool().getAppId(NETWORKS[i]), slot.getAppId());
            assertTrue(NETWORKS[i], ad.render(container));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(NETWORKS[i], 1, container.getChildCount());
            // Only the first call is checked; later callbacks may follow, depending on the
            // network.
            assertEquals(NETWORKS[i], "show", calls.get(0));
        }
    }

    @Test
    public void adxSplashRendersTheExchangeView() throws Exception {
        // The bid must be queued before load so that the adx tier of slot 7200 has something to
        // fill with.
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("s7", "splash") + "]}");
        UnionSplashAd ad = load(CacheTestSupport.slot(7200));
        assertEquals("adx", ad.source());
        assertTrue(ad.render(container));
        View view = container.getChildAt(0);
        assertNotNull(view.findViewById(R.id.splash_image));
        // The exchange view's jump button ends the splash as a skip, unlike GDT, which reports
        // timeover.
        view.findViewById(R.id.splash_jump_button).performClick();
        assertEquals(List.of("show", "skip"), calls);
    }

    @Test
    public void aSlotWithoutTiersLoadsGdtThroughTheHandlerAfterTtFails() throws Exception {
        // Slot 7400 has only bso entries; its tt unit fails, so the gdt unit "gdt-s" is the one
        // that fills.
        assertEquals("gdt-s", load(CacheTestSupport.slot(7400)).getAdInfo().unitId);
    }

    @Test
    public void allTiersFailingGiveOneError() throws Exception {
        final List<String> errors = new ArrayList<>();
        // 7401 has no tiers: its handler's tt and gdt (no unit) fail
        for (long slotId : new long[]{7300, 7401}) {
            errors.clear();
            // The anonymous subclass still inherits onLoad, so any fill would land in `loaded` and
            // break the check after the loop.
            AdUnionTool.getAdTool().loadSplashAd(CacheTestSupport.slot(slotId), new Listener() {
                @Override
                public void onError(int code, String message) {
                    errors.add(message);
                }
            }, 3000);
            AdxTestSupport.await(() -> !errors.isEmpty());
            // Five more seconds of looper time, followed by a size of exactly one, prove that no
            // later tier or timeout raises a second error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, errors.size());
        }
        assertTrue(loaded.isEmpty());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashOlderThanItsValidTimeIsInvalid() throws Exception {
        UnionSplashAd ad = load(CacheTestSupport.slot(7100));
        assertTrue(ad.isValid());
        // Real time, not looper time: 600 ms exceeds the vt of 500 configured for slot 7100.
        Thread.sleep(600);
        assertFalse(ad.isValid());
    }

    /**
     * Passes 3000 as the timeout and returns only the first loaded ad; callers that load more than
     * once must clear `loaded` first, as everyNetworkFillsAndRendersAsFirstTier does.
     */
    private UnionSplashAd load(UnionAdSlot slot) throws Exception {
        AdUnionTool.getAdTool().loadSplashAd(slot, new Listener(), 3000);
        AdxTestSupport.await(() -> !loaded.isEmpty());
        UnionSplashAd ad = loaded.get(0);
        ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                calls.add("show");
            }

            @Override
            public void onAdClick(View view) {
                calls.add("click");
            }

            @Override
            public void onAdSkip() {
                calls.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                calls.add("timeover");
            }
        });
        return ad;
    }

    private List<String> events(String unitId, List<String> names) {
        // Keeps gdt events for the given unit whose names are in `names`, then sorts them so that
        // the arrival order from other threads does not matter.
        return AdxTestSupport.events(server).stream().filter(r -> "gdt".equals(r.get("source")) && unitId.equals(r.get("unit_id")))
                .map(r -> r.get("event")).filter(names::contains).sorted().collect(Collectors.toList());
    }

    /**
     * Collects every loaded ad into `loaded`, ignores errors unless a subclass overrides onError,
     * and declines zoom-out.
     */
    private class Listener implements UnionSplashAd.UnionSplashAdListener {
        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            loaded.add(ad);
        }

        @Override
        public void onZoomOut() {
        }

        @Override
        public boolean isSupportZoomOut() {
            return false;
        }
    }
}
