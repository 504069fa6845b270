/*
 * Feed ads end to end, with the test class as its own load, interaction and dislike listener that
 * writes loaded ads to ads and each callback as a word in events. setUp resets TTStandIn and
 * StandIn and starts the server with a config built partly by tier. load clears both lists, builds
 * a slot with template and slot type, calls loadFeedAd and waits for an ad or an event. show
 * detaches the ad's view from any parent, puts it in a new container and renders it. Tests cover
 * ADX bids, tt fallback, gdt layouts per pattern and template, each network as first tier, preload
 * into primaryMap, total failure and expiry by vt.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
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
 * Feed ads loaded as an app does (AdUnionTool.loadFeedAd) from the ADX server stand-in and
 * the network stand-ins, shown in an activity; the test is the ads' listener and records what they tell.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest implements UnionFeedAd.UnionFeedAdListener, UnionFeedAd.InteractionListener, UnionFeedAd.DislikeCallback {

    /**
     * 8001 has an adx tier and a tt backup; 8101-8106 have one tier each, 8106 valid for only 400
     * ms; 8200 has two failing units. Each tier string ends with a comma, so 8200's entry must
     * come last.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":8001,\"so\":[{\"id\":\"adx\",\"si\":\"adx-feed\",\"pos\":1}],\"bso\":[{\"id\":\"tt\",\"si\":\"tt-feed\"}]},"
            + tier(8101, "gdt", 1800000) + tier(8102, "tt", 1800000) + tier(8103, "ks", 1800000) + tier(8104, "ssp", 1800000)
            + tier(8105, "noah", 1800000) + tier(8106, "tt", 400)
            + "{\"slot_id\":8200,\"so\":[{\"id\":\"tt\",\"si\":\"tt-bad\",\"pos\":1},{\"id\":\"gdt\",\"si\":\"gdt-bad\",\"pos\":2}]}]}}";

    private final List<String> events = new ArrayList<>();
    private final List<UnionFeedAd> ads = new ArrayList<>();
    private AdxServer server;
    private Activity activity;

    private static String tier(long slotId, String network, long validMs) {
        // ks takes the numeric unit 8103 and the others network plus "-feed", e.g. gdt gives
        // gdt-feed; every tier is priced 5.
        String unit = "ks".equals(network) ? "8103" : network + "-feed";
        // vt carries the validity in ms into the tier, e.g. 400 for 8106.
        return "{\"slot_id\":" + slotId + ",\"so\":[{\"id\":\"" + network + "\",\"si\":\"" + unit + "\",\"pos\":1,\"vt\":" + validMs + ",\"cpm\":\"5\"}]},";
    }

    @Before
    public void setUp() throws Exception {
        TTStandIn.reset();
        StandIn.reset();
        server = CacheTestSupport.start(CONFIG);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void load(long slotId, int slotType) throws InterruptedException {
        // Template 0 unless a test gives one.
        load(slotId, slotType, 0);
    }

    private void load(long slotId, int slotType, int template) throws InterruptedException {
        ads.clear();
        events.clear();
        // No ad count is set, unlike in the draw test.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setTemplate(template).build();
        slot.setSlotType(slotType);
        AdUnionTool.getAdTool().loadFeedAd(slot, this);
        // Returns on the first ad or callback, so a later onLoad or error may still follow.
        AdxTestSupport.await(() -> !ads.isEmpty() || !events.isEmpty());
    }

    /** Puts the ad's view on screen and renders it, with this test as its listeners. */
    private View show(UnionFeedAd ad) {
        ad.setInteractionListener(this);
        ad.setDislikeCallback(this);
        View view = ad.getView();
        // The view can still sit in a container from an earlier show, and Android's addView throws
        // for a child that has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(view);
        ad.render();
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void adxFeedGivesOneAdPerBidBoundToItsCard() throws Exception {
        // The exchange's own ad comes with an empty payload or the "ownflow" marker.
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("f1", "Title 1").replace("ownflow", "") + ","
                + AdxTestSupport.bid("f2", "Title 2") + "]}");
        // f1 has its ownflow marker removed and f2 keeps it; both are taken as the exchange's own
        // ads, one ad each.
        load(8001, 0);
        assertEquals(2, ads.size());
        View card = show(ads.get(0));
        assertEquals("adx", ads.get(0).getSource());
        // The card's headline holds the description and its second line the title, as for tt and gdt.
        assertEquals("desc-f1", ((TextView) card.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Title 1", ((TextView) card.findViewById(R.id.ad_description)).getText().toString());
        // The small image must carry a tag once the card is shown.
        assertNotNull(card.findViewById(R.id.ad_small_image).getTag());
        // The card itself takes the click, so events are show then click, and the click is tracked
        // for bid f1.
        card.performClick();
        assertEquals("[show, click]", events.toString());
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "click", "f1"));
    }

    @Test
    public void adxFailsThenTtExpressFeedShowsAndTakesADislike() throws Exception {
        // No bids are set, so the adx tier fails and the tt-feed backup fills.
        load(8001, 0);
        UnionFeedAd ad = ads.get(0);
        assertEquals("tt-feed", ad.getAdInfo().unitId);
        // For tt express the view that show attaches is the express ad view itself.
        assertSame(ad.getTtNativeExpressAd().getExpressAdView(), show(ad));
        // rendered comes from onDemandReleased, called before onAdShow on this path.
        assertEquals("[rendered, show]", events.toString());
        // dislike is called on the express ad directly; onSelected receives the value and records
        // it.
        ad.getTtNativeExpressAd().dislike(1, "不感兴趣");
        assertTrue(events.contains("dislike 不感兴趣"));
    }

    @Test
    public void gdtSelfRenderPatternsRenderInTheLayoutTheyWereBuiltWith() throws Exception {
        // Each row is gdt pattern type, template, and a view id the rendered layout must contain.
        int[][] cases = {{1, 0, R.id.ad_large_image}, {2, 0, R.id.gdt_media_view}, {2, 103, R.id.ad_large_image},
                {2, 105, R.id.ad_small_image}, {3, 0, R.id.ad_group_image3}, {4, 0, R.id.ad_large_image}};
        for (int[] c : cases) {
            StandIn.setPatternType(c[0]);
            // Slot type 1 with the row's template; the pattern set just before decides which
            // layout the ad is built with.
            load(8101, 1, c[1]);
            assertNotNull(c[0] + "/" + c[1], show(ads.get(0)).findViewById(c[2]));
        }
    }

    @Test
    public void everyNetworkFillsAndRendersAsTheFirstTierAndAnExposurePreloadsTheNextLoadsAd() throws Exception {
        // Rows are slot, slot type and expected source; 8101 and 8104 run with both slot types.
        Object[][] cases = {{8101L, 0, "gdt"}, {8101L, 1, "gdt"}, {8102L, 0, "tt"}, {8103L, 0, "ks"}, {8104L, 0, "ssp"},
                {8104L, 1, "ssp"}, {8105L, 0, "noah"}};
        for (Object[] c : cases) {
            load((Long) c[0], (Integer) c[1]);
            assertEquals(c[2], ads.get(0).getSource());
            assertNotNull(show(ads.get(0)).getParent());
        }
        // gdt express and noah preload the next feed into the waterfall cache when shown.
        AdxTestSupport.await(() -> AdCacheStore.primaryMap.containsKey(8101L) && AdCacheStore.primaryMap.containsKey(8105L));
        // Taken from the cache before loading, so load's result can be compared with the same
        // object.
        UnionFeedAd preloaded = AdCacheStore.primaryMap.get(8105L).get(0);
        load(8105, 0);
        // The cached ad is the whole result, and taking it leaves 8105's list empty.
        assertEquals(List.of(preloaded), ads);
        assertTrue(AdCacheStore.primaryMap.get(8105L).isEmpty());
    }

    @Test
    public void allTiersFailingGiveOneError() throws Exception {
        // With tt-feed failing, 8001's adx tier, which gets no bids, and its tt backup both fail.
        TTStandIn.failCodeId("tt-bad");
        TTStandIn.failCodeId("tt-feed");
        StandIn.failUnit("gdt-bad");
        for (long slotId : new long[]{8200, 8001}) {
            load(slotId, 0);
            // The sleep and idle let a late second callback arrive before the exact one-error
            // check.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(slotId + "", "[error]", events.toString());
            assertTrue(ads.isEmpty());
        }
    }

    @Test
    public void feedAdOlderThanItsValidTimeIsInvalid() throws Exception {
        // 8106's tier has vt 400, so the ad is valid right after load and invalid 500 ms later.
        load(8106, 0);
        assertTrue(ads.get(0).isValid());
        Thread.sleep(500);
        assertFalse(ads.get(0).isValid());
    }

    @Override
    public void onError(int code, String message) {
        events.add("error");
    }

    @Override
    public void onLoad(List<UnionFeedAd> loaded) {
        ads.addAll(loaded);
    }

    @Override
    public void onAdClicked(Context context, View view, Object extra, int from) {
        events.add("click");
    }

    @Override
    public void onAdShow(Context context, View view, Object extra, int from) {
        events.add("show");
    }

    @Override
    public void onDemandReleased(TTNativeExpressAd expressAd, View view, Object extra) {
        events.add("rendered");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        events.add("dislike " + value);
    }

    /**
     * The dislike dialog's show, cancel and refuse callbacks are not checked, so these do nothing.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRefuse() {
    }
}
