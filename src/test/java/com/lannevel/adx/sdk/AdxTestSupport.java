/*
 * Gathers the helpers the ADX tests share. startAndInit resets SLS state, starts the server,
 * points the SDK at it and sets the config, all before init. It then waits for both the init
 * callback and the SLS request to finish. The other helpers build bid JSON, search the server's
 * recorded requests, poll with the main looper and reset SLS statics by reflection.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.sls.SlsManager;
import com.lannevel.adx.server.AdxServer;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the ADX server stand-in with CONFIG, points the SDK at it and inits AdTool.
 */
public final class AdxTestSupport {

    /**
     * The slot ids, unit ids, cpm values, st and dp_cnt in this string are the values
     * AdxManagerTest expects back from its lookups.
     */
    public static final String CONFIG = "{\"as\":{\"splash_timeout\":2500,\"bidding_cache_size\":3,\"drop_switch\":true,"
            + "\"wf\":[{\"slot_id\":1001,\"avg_cpm\":12.5,\"so\":[{\"id\":\"tt\",\"si\":\"tt-unit\",\"pos\":1,\"vt\":1800000,\"cpm\":\"20\",\"vat\":\"rw\"},"
            + "{\"id\":\"gdt\",\"si\":\"gdt-unit\",\"pos\":2,\"cpm\":\"10\",\"st\":1,\"vat\":\"fs\"}],"
            + "\"bso\":[{\"id\":\"ks\",\"si\":\"ks-unit\",\"vt\":600000,\"vat\":\"rw\"}]}],"
            + "\"drop_replace_ids\":[{\"si\":\"tt-unit\",\"dp_cnt\":3,\"sil\":[\"tt-unit-2\"]}]}}";

    public static AdxServer startAndInit() throws Exception {
        // Runs first, so SLS counters left by an earlier test in the same sandbox cannot hold back
        // this init's requests.
        resetSls();
        AdxServer server = AdxServer.start();
        // Set before init, so the requests made during init already reach this server.
        System.setProperty(GlobalConfig.SERVER_URL_PROPERTY, server.url());
        // The config must be in place before init, because init fetches it from the server.
        server.setConfig(CONFIG);
        final boolean[] loaded = new boolean[1];
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), "app-1", false, new AdxManager.InitListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        // Also waits for the SLS request to end, so each test starts with no SLS request in
        // flight.
        await(() -> loaded[0] && !SlsManager.isRequestingConfig);
        return server;
    }

    /**
     * One bid: {"bids":[...]} with an ownflow native ad whose action opens the landing page.
     */
    public static String bid(String uuid, String title) throws Exception {
        JSONObject asset = new JSONObject().put("title", title).put("data", "desc-" + uuid).put("duration", 15.0)
                .put("video_url", "http://127.0.0.1:1/" + uuid + ".mp4").put("img", new JSONObject().put("url", "http://127.0.0.1:1/" + uuid + ".png"));
        // slot_id 1001 matches the slot in CONFIG, and "ownflow" is the ad_system that the feed
        // test blanks out.
        return new JSONObject().put("uuid", uuid).put("slot_id", 1001).put("ad_system", "ownflow").put("action", 1)
                .put("slot_wait_time", 5000).put("landing_url", "https://landing.example/" + uuid)
                .put("admnative", new JSONObject().put("ad_id", 77).put("assets", new org.json.JSONArray().put(asset))).toString();
    }

    public static boolean tracked(AdxServer server, String event, String uuid) {
        // A request counts only when both its event and its uuid match.
        for (JSONObject request : server.requests("adx/track")) {
            if (event.equals(request.optString("event")) && uuid.equals(request.optString("uuid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The union SDK's events the server has received (adx/event), in arrival order: each its params and "event".
     */
    public static List<HashMap<String, String>> events(AdxServer server) {
        List<HashMap<String, String>> events = new ArrayList<>();
        for (JSONObject request : server.requests("adx/event")) {
            HashMap<String, String> event = new HashMap<>();
            JSONObject params = request.optJSONObject("params");
            // Every adx/event request must carry a params object; without one, optJSONObject
            // returns null and keys() throws.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, params.optString(key));
            }
            // Put after the params, so it overwrites any param that is itself named "event".
            event.put("event", request.optString("event"));
            events.add(event);
        }
        return events;
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 5 seconds from the first check.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round drains the main looper so posted callbacks run, then sleeps 10 ms so
            // worker threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain after the loop, so callbacks queued in the final round run before the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 5 s", condition.getAsBoolean());
    }

    /**
     * SlsManager keeps its state in statics, which outlive a test in Robolectric's sandbox.
     */
    public static void resetSls() throws Exception {
        // Each name must match a static field of SlsManager; a renamed field makes
        // getDeclaredField throw.
        for (String name : new String[]{"requestCount", "errorCount", "lastRefreshTime", "isErrorReported",
                "isRequestingConfig", "isRefreshingToken"}) {
            Field field = SlsManager.class.getDeclaredField(name);
            // Lets reflection write the field even when it is not public.
            field.setAccessible(true);
            // Picks the reset value from the field's type: false for boolean, 0 for int, and 0L
            // for anything else, so every other listed field must be a long.
            field.set(null, field.getType() == boolean.class ? (Object) false : field.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
    }
}
