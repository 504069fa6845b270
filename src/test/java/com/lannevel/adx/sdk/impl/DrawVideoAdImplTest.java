/*
 * Drives draw-video ads end to end against a local AdxServer that setUp starts, with the SDK
 * initialised before each test, and that tearDown stops afterwards. load() asks the ADX manager
 * for slot 1001 and waits for the listener's list. Each test sets the bids the server answers
 * with, renders an ad and starts its DrawVideoPlayer. The test then fires the shadowed VideoView's
 * prepared and completion callbacks by hand while advancing the main looper. Finally it checks
 * view visibility and the tracking events the server received.
 */
package com.lannevel.adx.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.server.AdxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and SDK init, so bids set by one test never reach another.
        server = AdxTestSupport.startAndInit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoBidsRenderPlayAndTrack() throws Exception {
        // Two bids in one response; the test expects one ad per bid in bid order, so index 1 is
        // the d2 ad.
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("d1", "first") + "," + AdxTestSupport.bid("d2", "second") + "]}");
        List<LiquidDrawVideoAd> ads = load();
        assertEquals(2, ads.size());
        LiquidDrawVideoAd ad = ads.get(1);
        assertEquals("ownflow", ad.getPayload());

        // A one-element array lets the anonymous listener hand the rendered view back to the test
        // body.
        final View[] rendered = new View[1];
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered[0] = view;
            }
        });
        // The assertions right after render read rendered[0] without idling the looper, so they
        // rely on onRenderSuccess being called during render itself.
        ad.render();
        assertSame(ad.getView(), rendered[0]);
        // Title and description come from the d2 bid, so they show the second ad's data, not the
        // first's.
        assertEquals("second", ((TextView) rendered[0].findViewById(R.id.draw_video_title)).getText().toString());
        assertEquals("desc-d2 ad", ((TextView) rendered[0].findViewById(R.id.draw_video_description)).getText().toString());
        assertEquals("立即查看 >", ((TextView) rendered[0].findViewById(R.id.draw_video_action_button)).getText().toString());

        // startVideo's work is run only when the main looper is idled, which is what starts the
        // shadowed VideoView and sets its URI.
        ad.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        DrawVideoPlayer player = rendered[0].findViewById(R.id.draw_video_player);
        ShadowVideoView video = shadowOf(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The video URI is built from the bid id, d2.
        assertEquals("http://127.0.0.1:1/d2.mp4", video.getVideoURIString());
        // playing: the detail panel comes in, the action button shows 3 s after
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DrawVideoPlayer.DETAIL_REVEAL_DELAY));
        assertEquals(View.VISIBLE, rendered[0].findViewById(R.id.draw_video_detail_panel).getVisibility());
        // The action button needs a further 3000 ms after the detail panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, rendered[0].findViewById(R.id.draw_video_action_button).getVisibility());
        // Completion shows the end cover at once, with no looper idle, and it is what leads to the
        // complete tracking event.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, rendered[0].findViewById(R.id.draw_video_end_cover).getVisibility());
        // Tracking requests reach the server asynchronously, so await polls until show, impress
        // and complete for d2 have all arrived.
        AdxTestSupport.await(() -> AdxTestSupport.tracked(server, "show", "d2") && AdxTestSupport.tracked(server, "impress", "d2")
                && AdxTestSupport.tracked(server, "complete", "d2"));
    }

    @Test
    public void lateSlideEndAndCompletionAfterDestroyDoNothing() throws Exception {
        // A single bid, so the loaded ad is at index 0.
        server.setBids("{\"bids\":[" + AdxTestSupport.bid("d3", "third") + "]}");
        LiquidDrawVideoAd ad = load().get(0);
        ad.render();
        View view = ad.getView();
        ad.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf((DrawVideoPlayer) view.findViewById(R.id.draw_video_player));
        video.getOnPreparedListener().onPrepared(null);
        // Opening the detail starts the slide animation, which the 1000 ms idle below lets end
        // only after destroy.
        view.findViewById(R.id.draw_video_open_detail).performClick();

        // destroy comes before both late callbacks, so neither the animation end nor the
        // completion may change the view or send tracking.
        ad.destroy();
        // the slide animation ends and a completion already under way arrives after destroy
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, view.findViewById(R.id.draw_video_end_cover).getVisibility());
        // Checked once, without await, so it shows only that no complete event had reached the
        // server by this point.
        assertFalse(AdxTestSupport.tracked(server, "complete", "d3"));
    }

    /** Loads slot 1001's draw video ads from the server's bids. */
    private List<LiquidDrawVideoAd> load() throws Exception {
        // Null until onLoad fires; await polls it for that.
        final Object[] loaded = new Object[1];
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(1001).build(), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                loaded[0] = ads;
            }
        });
        // onError records nothing, so a failed load shows up only as await never seeing a list.
        AdxTestSupport.await(() -> loaded[0] != null);
        return (List<LiquidDrawVideoAd>) loaded[0];
    }
}
