/*
 * Starts the union SDK by building AppActivity under Robolectric, or by calling AdUnionTool.init
 * directly, against a local AdxServer whose URL is passed through a system property. setUp first
 * clears each network loader's static init flags by reflection, so every test sees a first start.
 * Success is read from the server's reports: each network's init sends an ad_init event, and
 * succeededInits collects the sources whose status is 1. The install test loads a gdt feed ad,
 * clicks it, broadcasts package installs and counts the click and install reports.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.kwad.sdk.api.KsAdSDK;
import com.leijoo.hkmy.R;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.adloader.AppLogInitializer;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.bidcache.AdDropManager;
import com.noah.api.NoahSdk;
import com.sigmob.windad.WindAds;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start (AppActivity) initialises the union SDK against the ADX server stand-in, and installs
 * are handed to GDT's install report.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    /**
     * Networks expected to report a successful ad_init after a full start; adx has an app id
     * checked below but is not in this list.
     */
    private static final List<String> INIT_SOURCES = Arrays.asList("tt", "gdt", "ks", "ssp", "smb", "noah", "op", "mea");
    /**
     * One waterfall for slot 2001 with a single gdt source whose unit is gdt-feed, used by the
     * install test.
     */
    private static final String FEED_CONFIG = "{\"as\":{\"wf\":[{\"slot_id\":2001,"
            + "\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-feed\",\"pos\":1,\"cpm\":\"10\",\"vat\":\"feed\"}]}]}}";

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        AdxTestSupport.resetSls();
        // The networks' init flags are statics that outlive a test in Robolectric's sandbox.
        reset(TouTiaoAdLoader.class, "sdkReady", "appId");
        reset(GdtAdLoader.class, "sdkStarted", "lastAppId");
        reset(KsAdLoader.class, "initialized", "appId");
        reset(SspAdManager.class, "sdkInitialized", "appId");
        reset(SmbAdLoader.class, "initialized");
        reset(NoahAdLoader.class, "sdkInitialized");
        reset(OppoRewardVideoManager.class, "sdkInitialized");
        reset(AppLogInitializer.class, "initialized");
        server = AdxServer.start();
        // The server URL goes in GlobalConfig's property; tearDown clears it so later tests do not
        // reach a stopped server.
        System.setProperty(GlobalConfig.SERVER_URL_PROPERTY, server.url());
        server.setConfig(AdxTestSupport.CONFIG);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GlobalConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void startFetchesAdxConfigAndInitsEveryNetworkWithTheAppsIds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A saved drop count for tt-unit, which must be loaded back once the config has arrived.
        SharedPreferencesHelper.getInstance(app).putString("drop_msg_key", "{\"tt-unit\":2}");

        // setup() runs the activity lifecycle, which starts the SDK init.
        Robolectric.buildActivity(AppActivity.class).setup();

        // Inits report asynchronously, so this polls the server's events until every expected
        // network has succeeded.
        AdxTestSupport.await(() -> succeededInits().containsAll(INIT_SOURCES));
        assertEquals(2500, AdTool.getAdTool().getAdxManager().getSplashTimeout());
        // ids and networks are parallel arrays: each network's app id must equal the string
        // resource at the same index.
        int[] ids = {R.string.ad_app_id_tt, R.string.ad_app_id_gdt, R.string.ad_app_id_ks, R.string.ad_app_id_ssp,
                R.string.ad_app_id_smb, R.string.ad_app_id_noah, R.string.ad_app_id_op, R.string.ad_app_id_adx};
        String[] networks = {"tt", "gdt", "ks", "ssp", "smb", "noah", "op", "adx"};
        for (int i = 0; i < networks.length; i++) {
            assertEquals(app.getString(ids[i]), AdUnionTool.getAdTool().getAppId(networks[i]));
        }
        // initAdDropCount ran once the config (drop switch on) had arrived
        assertEquals(Integer.valueOf(2), AdDropManager.dropCounts.get("tt-unit"));
        // ks, smb and noah read the installed apps through the loaders' controllers
        String self = app.getPackageName();
        // The app's own package is always installed, so finding it in each controller's list is
        // the check for all three.
        assertTrue(KsAdSDK.config.customController.getInstalledPackages().contains(self));
        assertTrue(WindAds.sharedAds().options.customController.getInstallPackageInfoList().stream().anyMatch(p -> self.equals(p.packageName)));
        assertTrue(NoahSdk.config.outerSettings.getInstalledPackages(app.getPackageManager(), 0).stream().anyMatch(p -> self.equals(p.packageName)));
    }

    @Test
    public void networkWithoutAppIdIsSkipped() throws Exception {
        // App ids for every network except noah, whose absence is what the test checks.
        Map<String, String> appIds = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "smb", "op", "adx"}) {
            appIds.put(network, network + "-app");
        }
        // smb gets a value of two parts joined by &, and its init must still succeed with it.
        appIds.put("smb", "smb-app&smb-key");
        final List<String> ended = new ArrayList<>();

        // The last argument collects each string the callback is given; only tt is expected.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds, false, ended::add);

        AdxTestSupport.await(() -> succeededInits().containsAll(Arrays.asList("tt", "gdt", "ks", "ssp", "smb", "op")));
        // With no id, noah sends no successful ad_init and getAppId answers an empty string rather
        // than null.
        assertFalse(succeededInits().contains("noah"));
        assertEquals("", AdUnionTool.getAdTool().getAppId("noah"));
        assertEquals(Arrays.asList("tt"), ended);
    }

    @Test
    public void installAfterGdtDownloadClickIsReportedOnce() throws Exception {
        // Replaces the base config before the app starts, so slot 2001 uses the gdt-feed
        // waterfall.
        server.setConfig(FEED_CONFIG);
        Robolectric.buildActivity(AppActivity.class).setup();
        // The feed load starts only after gdt has reported a successful init.
        AdxTestSupport.await(() -> succeededInits().contains("gdt"));
        final List<UnionFeedAd> loaded = new ArrayList<>();
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(2001).build(), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                loaded.addAll(ads);
            }
        });
        AdxTestSupport.await(() -> !loaded.isEmpty());
        UnionFeedAd ad = loaded.get(0);
        // an app-download ad (the stand-in cannot say which app it offers)
        ad.getAdInfo().needsInstallTrack = true;
        ad.getAdInfo().packageName = "com.example.game";

        // The click comes before the installs, so each install broadcast below can be matched to a
        // clicked download ad.
        ad.getGdtExpressFeedAd().performClick();
        // Two broadcasts for the game and one for another package: the game's install must be
        // reported once and the other package not at all.
        installed("com.example.game");
        installed("com.example.game");
        installed("com.example.other");

        // Waits until both reports exist, then checks each came once and that the install names
        // unit gdt-feed.
        AdxTestSupport.await(() -> count("ad_click_app") > 0 && count("ad_installed") > 0);
        assertEquals(1, count("ad_click_app"));
        assertEquals(1, count("ad_installed"));
        assertTrue(reportsSince().stream().anyMatch(r -> "ad_installed".equals(r.get("event")) && "gdt-feed".equals(r.get("unit_id"))));
    }

    /**
     * Sends ACTION_PACKAGE_ADDED for the package and idles the main looper so registered receivers
     * run before returning.
     */
    private static void installed(String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<HashMap<String, String>> reportsSince() {
        // Every event report the server has received so far, each as a map of field to value.
        return AdxTestSupport.events(server);
    }

    private long count(String event) {
        return reportsSince().stream().filter(r -> event.equals(r.get("event"))).count();
    }

    /**
     * Sources of ad_init reports with status 1; any other status does not count as success.
     */
    private Set<String> succeededInits() {
        Set<String> sources = new HashSet<>();
        for (HashMap<String, String> report : reportsSince()) {
            if ("ad_init".equals(report.get("event")) && "1".equals(report.get("status"))) {
                sources.add(report.get("source"));
            }
        }
        return sources;
    }

    /**
     * Sets each named static field to false if it is boolean and to null otherwise, so only
     * boolean and reference fields may be named: null cannot be set on other primitives.
     */
    private static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
