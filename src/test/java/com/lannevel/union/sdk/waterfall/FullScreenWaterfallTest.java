/*
 * Drives full-screen video loads end to end: each test asks AdUnionTool for a slot built by
 * CacheTestSupport.slot, whose tiers come from CONFIG as served by the AdxServer started in setUp.
 * Every listener call goes into the shared events list through a dynamic Proxy. load, answer and
 * show wait on that list with AdxTestSupport.await, so events must be drained or cleared between
 * steps. reported polls the events the server has received. The tt-bad units are marked to fail in
 * setUp, which sends any chain that holds them on to its later tiers.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.comm.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Full-screen video ads as an app gets them: AdUnionTool.loadFullScreenVideoAd over the config's
 * tiers against the ADX server stand-in, then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenWaterfallTest {

    /**
     * Order matters: each() gives slot base+i a tier from NETWORKS[i], and
     * everyNetworkFillsAndShowsAsTheFirstTier expects slot 9010+i to come back with source
     * NETWORKS[i].
     */
    private static final String[] NETWORKS = {"tt", "gdt", "ks", "ssp", "smb"};
    /**
     * Slot 9001 fails on tt-bad, then fills from ks 901. Slots 9010-9014 hold one fs tier per
     * network, 9020-9023 frw tiers and 9030-9034 srw tiers. 9005 and 9008 have a single adx tier
     * plus a bso list. 9006 has only failing tt tiers. 9007 is full_scene, with a cpm 60 failing
     * tier ahead of a cpm 30 tier. fs_backup_sdk lists gdt, then ks.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"fs_backup_sdk\":{\"adx\":[\"__sdk__gdt\",\"__sdk__ks\"]},\"wf\":[" + String.join(",",
            wf(9001, "", fs("tt", "tt-bad"), fs("ks", "901")), each(9010, "fs", 5), each(9020, "frw", 4), each(9030, "srw", 5),
            wf(9005, "\"bso\":[" + fs("tt", "tt-bad") + "," + fs("ks", "905") + "],", fs("adx", "adx-fs")),
            wf(9006, "", fs("tt", "tt-bad"), fs("tt", "tt-bad2")),
            wf(9008, "\"bso\":[" + fs("gdt", "gdt-fs8") + "," + fs("ks", "908") + "],", fs("adx", "adx-fs8")),
            wf(9007, "\"full_scene\":true,", tier("tt", "tt-bad", "60", "fs"), tier("tt", "tt-fs7", "30", "fs"))) + "]}}";

    private AdxServer server;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * Builds one tier object; vt is always 1800000 and cpm is passed as a string.
     */
    private static String tier(String network, String unit, String cpm, String type) {
        return "{\"id\":\"" + network + "\",\"si\":\"" + unit + "\",\"cpm\":\"" + cpm + "\",\"vt\":1800000,\"vat\":\"" + type + "\"}";
    }

    /**
     * Every fs tier has cpm 20, so only slot 9007's explicit tiers differ in price.
     */
    private static String fs(String network, String unit) {
        return tier(network, unit, "20", "fs");
    }

    /** Slots base to base+count-1, each with one tier of the type, from NETWORKS in turn */
    private static String each(int base, String type, int count) {
        // For example, each(9020, "frw", 4) yields slots 9020-9023 with tiers from tt, gdt, ks and
        // ssp, each using its slot id as the unit. A count above NETWORKS.length would index past
        // the array.
        String[] slots = new String[count];
        for (int i = 0; i < count; i++) {
            slots[i] = wf(base + i, "", tier(NETWORKS[i], "" + (base + i), "20", type));
        }
        return String.join(",", slots);
    }

    /**
     * extra is spliced in verbatim before "so", so it must be empty or end with a comma, as the
     * callers' bso and full_scene fragments do.
     */
    private static String wf(long slotId, String extra, String... tiers) {
        return "{\"slot_id\":" + slotId + "," + extra + "\"so\":[" + String.join(",", tiers) + "]}";
    }

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CONFIG);
        // Resetting the TT and Ks classes clears fail lists left by an earlier test before this
        // test's two tt units are marked to fail.
        TTStandIn.reset();
        KsStandIn.reset();
        TTStandIn.failCodeId("tt-bad");
        TTStandIn.failCodeId("tt-bad2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tracking registered with the first test's application; each test has a new one.
        UnionActivityUtils.getInstance().register(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailingTierPassesToTheNextAndItsAdShowsToTheEnd() throws Exception {
        // tt-bad fails, so the chain moves on to the ks tier with unit 901.
        UnionFullScreenVideoAd ad = load(9001);
        assertEquals("ks", ad.source());
        show(ad);
        // The whole interaction must arrive in this order, ending with Close.
        assertEquals("[Show, VideoComplete, RewardVerify, Close]", events.toString());
        // Reports reach the server asynchronously, so reported polls instead of checking once.
        reported("ad_show", "unit_id", "901");
        reported("ad_close", "slot_id", "9001");
    }

    @Test
    public void aKsAdNoLongerEnabledFailsItsShowAndTellsTheListener() throws Exception {
        // The first show plays the ks ad of unit 9012. A second show of the same ad must produce
        // only VideoError and an ad_show_fail report.
        UnionFullScreenVideoAd ad = load(9012);
        show(ad);
        // Clearing drops the first show's calls, so the second show's answer is the only event
        // left.
        events.clear();
        ad.showFullScreenVideoAd(activity);
        AdxTestSupport.await(() -> !events.isEmpty());
        assertEquals("[VideoError]", events.toString());
        reported("ad_show_fail", "unit_id", "9012");
    }

    @Test
    public void aFeedTierShowsInTheFeedDialogAndClosesWithIt() throws Exception {
        // Slots 9020-9023 carry frw tiers from tt, gdt, ks and ssp. Each ad shows in a dialog that
        // reports only Show until its close view is clicked.
        for (int i = 0; i < 4; i++) {
            show(load(9020 + i));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("[Show]", events.toString());
            // The click must both fire Close and dismiss the dialog.
            dialog.findViewById(R.id.union_dialog_close).performClick();
            AdxTestSupport.await(() -> events.contains("Close"));
            assertFalse(dialog.isShowing());
            events.clear();
        }
    }

    @Test
    public void aSplashTierShowsInTheSplashDialogAndEndsWithClose() throws Exception {
        // Slots 9030-9034 carry srw tiers. The test clicks nothing: it waits for Close and then
        // expects the latest dialog to be gone.
        for (int i = 0; i < 5; i++) {
            show(load(9030 + i));
            AdxTestSupport.await(() -> events.contains("Close"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            events.clear();
        }
    }

    @Test
    public void everyNetworkFillsAndShowsAsTheFirstTier() throws Exception {
        for (int i = 0; i < NETWORKS.length; i++) {
            UnionFullScreenVideoAd ad = load(9010 + i);
            assertEquals(NETWORKS[i], ad.source());
            show(ad);
            assertTrue(NETWORKS[i] + events, events.contains("Show") && events.contains("Close"));
            // Both reports are matched on the unit id the ad carries, so each network's own unit
            // must reach the server.
            reported("ad_show", "unit_id", ad.getAdInfo().unitId);
            reported("ad_close", "unit_id", ad.getAdInfo().unitId);
            events.clear();
        }
    }

    @Test
    public void theAdxBackupLoadsTheNextNetworkAfterAFailure() throws Exception {
        // The exchange fills nothing, then answers with a bid that names backup networks.
        server.queueBids("{\"bids\":[]}");
        // The second queued response names gdt as its backup_sdk. Both loads must still end on ks
        // unit 905, with exactly one bid request per load.
        server.queueBids("{\"bids\":[" + new JSONObject(AdxTestSupport.bid("b1", "fs")).put("backup_sdk", new JSONArray().put("__sdk__gdt")) + "]}");
        for (int i = 0; i < 2; i++) {
            UnionFullScreenVideoAd ad = load(9005);
            assertEquals("ks", ad.source());
            assertEquals("905", ad.getAdInfo().unitId);
        }
        assertEquals(2, server.requests("adx/bid").size());
    }

    @Test
    public void allTiersFailingGiveOneErrorAndABetterCachedAdStopsTheChain() throws Exception {
        // Slot 9006 has only failing tt tiers, yet the listener gets a single NO_FILL code, not
        // one code per tier.
        assertEquals(TTStandIn.NO_FILL, answer(9006));

        events.clear();
        // A cached tt ad with cpm 50 ranks above tt-fs7's cpm 30. With it in place, full_scene
        // slot 9007 must answer only the code 60007 instead of an ad.
        AdInfo cached = new AdInfo(9007, "cached");
        cached.cpm = "50";
        AdCacheStore.fullScreenMap.put(9007L, new CopyOnWriteArrayList<>(List.of(new UnionFullScreenAdImpl(cached, "tt"))));
        AdUnionTool.getAdTool().loadFullScreenVideoAd(CacheTestSupport.slot(9007), listener());
        AdxTestSupport.await(() -> !events.isEmpty());
        assertEquals("[60007]", events.toString());
    }

    @Test
    public void theExchangesOwnAdIsNoFillHereSoTheFullScreenBackupNetworksAnswerOnce() throws Exception {
        // Threads already waiting at a barrier are captured first, so the final check counts only
        // this test's chains.
        Set<Thread> waitingBefore = CacheTestSupport.threadsAtABarrier();
        // setBids answers every bid request with a reward bid, which this full-screen load does
        // not use. The first load is therefore answered by the fs_backup network gdt.
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("a8", "reward") + "]}");
        assertEquals("gdt", ((UnionFullScreenVideoAd) answer(9008)).source());
        // With gdt-fs8 and ks 908 both failing, the second load must answer once, with
        // KsStandIn.NO_FILL. StandIn is reset right after because setUp does not reset it.
        StandIn.failUnit("gdt-fs8");
        KsStandIn.failPosId(908);
        assertEquals(KsStandIn.NO_FILL, answer(9008));
        StandIn.reset();
        assertEquals(2, server.requests("adx/bid").size());
        CacheTestSupport.assertNoChainLeftWaiting(waitingBefore);
    }

    @Test
    public void aBackupBuiltWithoutBarrierOrPoolLoadsItsTierAndAnswers() throws Exception {
        // Builds WaterFullScreenVideoAdBackup by hand, passing null for its last two arguments.
        // Its only tier is the gdt tier of slot 9011.
        AdLoadRequest request = AdLoadRequest.create(true, null, listener(), new AtomicInteger(), new AtomicInteger());
        request.waterfall = new WaterFullScreenVideoAdBackup(CacheTestSupport.slot(9011), request,
                new Vector<>(AdTool.getAdTool().getAdxManager().getSoList(9011)), null, null);
        // requestNext starts the chain at its first tier, and the listener must receive the gdt ad
        // for unit 9011.
        request.waterfall.requestNext("");
        AdxTestSupport.await(() -> !events.isEmpty());
        assertEquals("9011", ((UnionFullScreenVideoAd) events.get(0)).getAdInfo().unitId);
    }

    /** Loads the slot and returns its one answer: the ad or the error code, after any late second one. */
    private Object answer(long slotId) throws Exception {
        events.clear();
        AdUnionTool.getAdTool().loadFullScreenVideoAd(CacheTestSupport.slot(slotId), listener());
        AdxTestSupport.await(() -> !events.isEmpty());
        // The sleep and the always-true await give a late second callback time to land, so the
        // size check catches a duplicate answer.
        Thread.sleep(300);
        AdxTestSupport.await(() -> true);
        assertEquals(events.toString(), 1, events.size());
        return events.get(0);
    }

    /**
     * A listener of the given type that records each call: a load's ad or error code, else the
     * method's name.
     */
    private <T> T record(Class<T> type) {
        // The handler returns null for every call, so only void listener methods can be recorded.
        // For the load listener, args[0] is the ad or the error code. Other listeners store the
        // method name with "onAd" removed and then every "on" removed: onAdShow becomes Show,
        // onVideoComplete becomes VideoComplete.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            boolean load = type == UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class;
            events.add(load ? args[0] : method.getName().replace("onAd", "").replace("on", ""));
            return null;
        }));
    }

    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener() {
        return record(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class);
    }

    private UnionFullScreenVideoAd load(long slotId) throws Exception {
        // The answer is taken off the front of events, so later waits see only show's calls. A
        // non-ad answer fails the test, with the slot and the events in the message.
        AdUnionTool.getAdTool().loadFullScreenVideoAd(CacheTestSupport.slot(slotId), listener());
        AdxTestSupport.await(() -> !events.isEmpty());
        assertTrue(slotId + " " + events, events.get(0) instanceof UnionFullScreenVideoAd);
        return (UnionFullScreenVideoAd) events.remove(0);
    }

    private void show(UnionFullScreenVideoAd ad) throws Exception {
        // show returns as soon as Show arrives; callers wait for any later calls themselves.
        ad.setUnionFullScreenAdInteractionListener(record(UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener.class));
        ad.showFullScreenVideoAd(activity);
        AdxTestSupport.await(() -> events.contains("Show"));
    }

    /** Waits for the server to get this event with the key's value. */
    private void reported(String event, String key, String value) throws Exception {
        // Matches one of the server's event records by its event name and one field, for example
        // ad_show with unit_id 901.
        AdxTestSupport.await(() -> AdxTestSupport.events(server).stream().anyMatch(r -> event.equals(r.get("event")) && value.equals(r.get(key))));
    }
}
