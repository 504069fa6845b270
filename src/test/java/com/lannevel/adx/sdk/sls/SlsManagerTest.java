/*
 * Exercises SlsManager's static state against a local server. requestSlsConfig fetches
 * credentials, passes them to a callback and caches the answer in shared preferences.
 * refreshTokenIfExpired compares the token's expiry against serverTime and uses isRequestingConfig
 * to keep a second refresh from starting. reportSlsErrorInfo counts upload errors and posts a
 * report only on the tenth. setUp calls resetSls after initialising, before the test body runs.
 */
package com.lannevel.adx.sdk.sls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxTestSupport;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.adx.server.AdxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlsManagerTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = AdxTestSupport.startAndInit();
        AdxTestSupport.resetSls();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configTokenRefreshAndErrorReport() throws Exception {
        // Seconds, the unit current_time is sent in.
        long now = System.currentTimeMillis() / 1000;
        server.setSlsConfig(new JSONObject().put("access_key_id", "id-1").put("access_key_secret", "secret-1")
                .put("token", "token-1").put("current_time", now).put("token_expire_time", 3600).toString());
        final String[] got = new String[1];
        // The lambda joins the three credentials so one assert checks all of them.
        SlsManager.requestSlsConfig(AdTool.getAdTool().getContext(), (id, secret, token) -> got[0] = id + "/" + secret + "/" + token);
        // the config is cached right after the callback, on the answer's thread
        AdxTestSupport.await(() -> SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext())
                .getString("report_sdk_sls_config", "").contains("token-1"));
        assertEquals("id-1/secret-1/token-1", got[0]);

        // an expired token is refreshed once, however often it is checked
        int before = server.requests("sls/config").size();
        // Moving serverTime back 7200 s, twice the 3600 s token_expire_time, is what makes the
        // cached token count as expired.
        SlsManager.serverTime = now - 7200;
        SlsManager.refreshTokenIfExpired();
        // The second call must find a refresh already under way and send no request of its own.
        SlsManager.refreshTokenIfExpired();
        // Waits for the refresh to finish and its request to arrive, then checks exactly one was
        // added.
        AdxTestSupport.await(() -> !SlsManager.isRequestingConfig && server.requests("sls/config").size() > before);
        assertEquals(before + 1, server.requests("sls/config").size());

        // the tenth upload error sends the one report
        for (int i = 1; i <= 12; i++) {
            SlsManager.reportSlsErrorInfo(LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED, "req-" + i, "denied");
            if (i == 9) {
                // The pause gives any early report time to arrive, so a zero count here means
                // nothing was sent.
                Thread.sleep(200);
                assertEquals(0, server.requests("sls/error").size());
            }
        }
        AdxTestSupport.await(() -> server.requests("sls/error").size() == 1);
        // A second pause after the report arrives, to catch any extra report from errors 11 and
        // 12.
        Thread.sleep(200);
        assertEquals(1, server.requests("sls/error").size());
        assertEquals("req-10", server.requests("sls/error").get(0).optString("reqId"));
    }
}
