/*
 * Drives draw video ads end to end. setUp resets TTStandIn, StandIn and KsStandIn, starts the
 * server with the slot config and registers a Robolectric activity with UnionActivityUtils. load
 * clears the collected state and slotMap, builds a slot with count, scene and slot type, calls
 * loadDrawVideoAd and waits for count ads or onError. One dynamic Proxy implements all four draw
 * listener interfaces, so every callback lands in events in call order; onLoad also fills loaded
 * and onRenderSuccess keeps the view that show puts on screen before render(). Tests check the
 * filling source, views in the rendered layout, events reported to the server and the slotMap
 * preload.
 */
package com.lannevel.union.sdk.drawvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.kwad.sdk.api.KsStandIn;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.comm.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * AdUnionTool.loadDrawVideoAd as an app calls it: slot 8001 has no tiers (ADX, then tt, gdt, ks from
 * its backup units), slots 8101-8103 one tier each (tt, gdt, ks).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdTest {

    /**
     * 8001 lists tt, gdt and ks only under bso, so they are tried as backups after ADX; 8101-8103
     * each have one pos 1 tier. The ks units are numeric strings, 801 and 803, which is why
     * KsStandIn.failPosId takes 801 below.
     */
    private static final String CONFIG = "{\"as\":{\"show_count\":7,\"wf\":["
            + "{\"slot_id\":8001,\"bso\":[{\"id\":\"tt\",\"si\":\"tt-d\"},{\"id\":\"gdt\",\"si\":\"gdt-d\"},{\"id\":\"ks\",\"si\":\"801\"}]},"
            + "{\"slot_id\":8101,\"so\":[{\"id\":\"tt\",\"si\":\"tt-d\",\"pos\":1}]},{\"slot_id\":8102,\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-d\",\"pos\":1}]},"
            + "{\"slot_id\":8103,\"so\":[{\"id\":\"ks\",\"si\":\"803\",\"pos\":1}]}]}}";

    /**
     * Filled by the proxy's onLoad; load waits until its size equals the requested count.
     */
    private final List<UnionDrawVideoAd> loaded = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onRenderSuccess during load; show sets it as the activity content, so a load must run
     * first.
     */
    private View rendered;
    private AdxServer server;
    private Activity activity;

    /** Every listener of a draw ad in one: notes each call by name, keeps the ads and the view. */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UnionDrawVideoAd.UnionDrawVideoAdListener.class,
            UnionDrawVideoAd.InteractionListener.class, UnionDrawVideoAd.VideoListener.class, UnionDrawVideoAd.CustomItemClickListener.class}, (proxy, method, args) -> {
        // Matched by method name only, so an onLoad or onRenderSuccess on any of the four
        // interfaces is handled here, and args[0] is cast to the ad list or the view.
        if (method.getName().equals("onLoad")) {
            loaded.addAll((List<UnionDrawVideoAd>) args[0]);
        } else if (method.getName().equals("onRenderSuccess")) {
            rendered = (View) args[0];
        }
        // onLoad and onRenderSuccess are recorded too, so tests can assert the full order of
        // calls.
        events.add(method.getName());
        // Every call is answered with null, so the listener methods are treated as returning
        // nothing.
        return null;
    });

    @Before
    public void setUp() throws Exception {
        // Reset before start as well as in tearDown, so failure marks from an earlier test never
        // reach this one's init.
        tearDownStandIns();
        server = CacheTestSupport.start(CONFIG);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().register(activity);
    }

    @After
    public void tearDown() {
        tearDownStandIns();
        server.stop();
    }

    private static void tearDownStandIns() {
        TTStandIn.reset();
        StandIn.reset();
        KsStandIn.reset();
    }

    private void load(long slotId, int count, int scene, int slotType) throws Exception {
        loaded.clear();
        events.clear();
        // slotMap holds preloaded draw ads per slot; emptying it makes each load go to the
        // networks instead of returning a cached ad.
        AdCacheStore.slotMap.clear();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(count).setScene(scene).build();
        // Slot type is set after build, not through the Builder; for 8101, type 1 gives tt's
        // self-render layout and type 0 its express one.
        slot.setSlotType(slotType);
        AdUnionTool.getAdTool().loadDrawVideoAd(slot, (UnionDrawVideoAd.UnionDrawVideoAdListener) listener);
        // Stops on the first onError even if some ads arrived, so a partial fill ends with fewer
        // than count ads.
        AdxTestSupport.await(() -> loaded.size() == count || events.contains("onError"));
    }

    /** As an app: the listeners, the rendered view on screen, then render(). */
    private View show(UnionDrawVideoAd ad) {
        events.clear();
        ad.setVideoListener((UnionDrawVideoAd.VideoListener) listener);
        ad.setCustomItemClickListener((UnionDrawVideoAd.CustomItemClickListener) listener);
        ad.setInteractionListener((UnionDrawVideoAd.InteractionListener) listener);
        // Attached to the activity before render(); the idle afterwards runs what render posted to
        // the main thread, so the events seen after show are complete.
        activity.setContentView(rendered);
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        return rendered;
    }

    private boolean exposed(UnionDrawVideoAd ad) {
        // Matches an ad_exposure event whose slot_id equals this ad's slot as text, e.g. slot 8101
        // matches "8101"; two ads of one slot are not told apart.
        return AdxTestSupport.events(server).stream().anyMatch(r -> "ad_exposure".equals(r.get("event"))
                && String.valueOf(ad.getAdInfo().slotId).equals(r.get("slot_id")));
    }

    @Test
    public void adxSlotGetsTwoAdsThatRenderPlayAndReportTheirShow() throws Exception {
        // Each queued response holds one bid; loading two ads uses both, giving ads a1 and a2.
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a1", "first") + "]}");
        server.queueBids("{\"bids\":[" + AdxTestSupport.bid("a2", "second") + "]}");
        load(8001, 2, 0, 0);
        // Iterates a copy, since the proxy's onLoad appends to loaded.
        for (UnionDrawVideoAd ad : new ArrayList<>(loaded)) {
            assertEquals("adx", ad.getSource());
            assertEquals(show(ad), ad.getDrawView());
            // The ADX player is found by an id from the adx sdk's R, not the union one's.
            ShadowVideoView video = shadowOf((android.widget.VideoView) rendered.findViewById(com.lannevel.adx.sdk.R.id.draw_video_player));
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            // Robolectric plays no video, so the player's prepared and completion listeners are
            // called directly; events must then be exactly these four in this order.
            video.getOnPreparedListener().onPrepared(null);
            video.getOnCompletionListener().onCompletion(null);
            assertEquals(List.of("onRenderSuccess", "onAdShow", "onVideoAdStartPlay", "onVideoAdComplete"), events);
            AdxTestSupport.await(() -> exposed(ad));
        }
        // Show tracking for both bids reaches the server asynchronously, so it is awaited after
        // the loop.
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "show", "a1") && AdxTestSupport.tracked(server, "show", "a2"));
    }

    @Test
    public void adxFailsThenTtThenGdtThenKsFill() throws Exception {
        // tt draw in scene 1 and 0 (its two layouts); then tt, then gdt no longer fill
        Object[][] cases = {{1, "tt", R.id.ad_info_container}, {0, "tt", R.id.ll_ad_detail}, {0, "gdt", R.id.ad_info_container}, {0, "ks", 0}};
        // Each row is scene, expected source and a view id that must appear in the shown layout, 0
        // meaning no check; failure marks are added and never reset in the loop, so by the ks row
        // both tt-d and gdt-d fail.
        for (Object[] c : cases) {
            if ("gdt".equals(c[1])) {
                TTStandIn.failCodeId("tt-d");
            } else if ("ks".equals(c[1])) {
                StandIn.failUnit("gdt-d");
            }
            // No bids are queued, so ADX fails and the backup units follow in order tt, gdt, ks.
            load(8001, 1, (int) c[0], 1);
            assertEquals(c[1], loaded.get(0).getSource());
            View view = show(loaded.get(0));
            assertTrue(c[1] + " " + c[0], (int) c[2] == 0 || view.findViewById((int) c[2]) != null);
        }
    }

    @Test
    public void everyNetworkFillsRendersAndPreloadsTheNextLoadsAdAsFirstTier() throws Exception {
        // tt draw (self-render), tt express, gdt, ks; scene 1 runs the countdown
        for (long[] c : new long[][]{{8101, 1}, {8101, 0}, {8102, 0}, {8103, 0}}) {
            // c[1] is the slot type, so 8101 runs once with tt's self-render layout and once with
            // express.
            load(c[0], 1, 1, (int) c[1]);
            show(loaded.get(0));
            // The shown ad starts the preload of the slot's next ad into slotMap, so that is
            // awaited together with completion.
            AdxTestSupport.await(() -> events.contains("onVideoAdComplete") && AdCacheStore.slotMap.containsKey(c[0]));
            assertTrue(events.toString(), events.containsAll(List.of("onRenderSuccess", "onAdShow", "onVideoAdStartPlay")));
            AdxTestSupport.await(() -> exposed(loaded.get(0)));
        }
        // load is not called again, so the ad preloaded by the last case is still in slotMap.
        UnionDrawVideoAd preloaded = AdCacheStore.slotMap.get(8103L).get(0);
        loaded.clear();
        AdUnionTool.getAdTool().loadDrawVideoAd(CacheTestSupport.slot(8103), (UnionDrawVideoAd.UnionDrawVideoAdListener) listener);
        // Checked with no await, so the cached ad must reach onLoad within the call; taking it
        // leaves the slot's list empty.
        assertEquals(List.of(preloaded), loaded);
        assertTrue(AdCacheStore.slotMap.get(8103L).isEmpty());
    }

    @Test
    public void aTtDrawAdReleasedDuringItsEntryAnimationStopsItsSteps() throws Exception {
        // Slot type 1 gives the tt self-render layout, whose entry animation runs in timed steps.
        load(8101, 1, 0, 1);
        UnionDrawVideoAd ad = loaded.get(0);
        ad.setInteractionListener((UnionDrawVideoAd.InteractionListener) listener);
        activity.setContentView(rendered);
        ad.render();
        // release() comes before any idle, so the posted animation steps are still pending; six
        // seconds of idle then runs them all, and the action button must stay GONE.
        ad.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, rendered.findViewById(R.id.btn_video_ad_action).getVisibility());
    }

    @Test
    public void aTtDrawVideoPausedResumedAndPausedReportsEachPlayStretch() throws Exception {
        load(8101, 1, 1, 1);
        // The player is the first child of video_layout; three taps pause, resume and pause again,
        // so two ad_video_pause events are expected, one per play stretch.
        View video = ((ViewGroup) show(loaded.get(0)).findViewById(R.id.video_layout)).getChildAt(0);
        for (int tap = 0; tap < 3; tap++) {
            video.performClick();
        }
        AdxTestSupport.await(() -> AdxTestSupport.events(server).stream().filter(r -> "ad_video_pause".equals(r.get("event"))).count() == 2);
        // Each pause must report under 60000 ms, so a stretch is timed from its own start and not
        // from an earlier one.
        AdxTestSupport.events(server).stream().filter(r -> "ad_video_pause".equals(r.get("event")))
                .forEach(r -> assertTrue(r.toString(), Long.parseLong(r.get("duration")) < 60000));
    }

    @Test
    public void titleClickAsksBeforeTheDownload() throws Exception {
        // These settings make a title click on the tt ad (8101) and the gdt ad (8102) open a
        // confirmation dialog first.
        TTStandIn.setInteractionType(4);
        StandIn.setAppAd(true);
        for (long slotId : new long[]{8101, 8102}) {
            load(slotId, 1, 1, 1);
            View view = show(loaded.get(0));
            // Positive then negative: one answer yields onDownload, the other onCancel, and events
            // is not cleared in between, so both are there at the end.
            for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                view.findViewById(R.id.layout_title).performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.getButton(button).performClick();
                // Runs the work posted by the button click before the next title click.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(events.toString(), events.containsAll(List.of("onTitleClick", "onDownload", "onCancel")));
        }
    }

    @Test
    public void allFailingGivesOneError() throws Exception {
        TTStandIn.failCodeId("tt-d");
        StandIn.failUnit("gdt-d");
        // ks fails by its numeric pos id 801, the unit of 8001's ks backup.
        KsStandIn.failPosId(801);
        for (long slotId : new long[]{8001, 8101}) {
            load(slotId, 1, 0, 0);
            // After the first onError, the sleep and idle let any late second error or load show
            // up in events before the exact check.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("onError"), events);
        }
    }
}
