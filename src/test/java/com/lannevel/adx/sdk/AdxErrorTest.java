package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.sls.SlsManager;
import com.lannevel.adx.server.AdxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdxErrorTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = AdxTestSupport.startAndInit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedAnswersReachOnErrorAndSlsConfigStopsAfterSixAttempts() throws Exception {
        // Shared by all three phases: index 0 holds the bid error and index 1 holds the connection
        // error. Success markers 100 or 200 would shift these indexes and fail the size and value
        // checks.
        final List<Integer> codes = new ArrayList<>();
        LiquidDrawVideoAd.DrawVideoAdListener listener = new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                codes.add(code);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                codes.add(100);
            }
        };
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(1001).build();
        // From now on, every adx/bid request gets an answer with code 3.
        server.setCode("adx/bid", 3);
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(slot, listener);
        AdxTestSupport.await(() -> codes.size() == 1);
        assertEquals(3, (int) codes.get(0));

        server.setCode("sls/config", 0);
        // Clears the counters left by the init in setUp, so only the requests made from here on
        // count toward the total.
        AdxTestSupport.resetSls();
        SlsManager.requestSlsConfig(AdTool.getAdTool().getContext(), (id, secret, token) -> codes.add(200));
        // Waits until the server has seen at least 1 + 6 config requests and none is still in
        // flight.
        AdxTestSupport.await(() -> server.requests("sls/config").size() >= 1 + 6 && !SlsManager.isRequestingConfig);
        // Gives any late request time to arrive before the final count, so an extra attempt would
        // show up.
        Thread.sleep(200);
        SlsManager.requestSlsConfig(AdTool.getAdTool().getContext(), null);
        // The call just made sent no new request, so the count stays at 1 + 6.
        assertEquals(1 + 6, server.requests("sls/config").size());

        // Stops the server early to force a connection failure; tearDown calls stop again
        // afterwards.
        server.stop();
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(slot, listener);
        AdxTestSupport.await(() -> codes.size() == 2);
        assertEquals(-1, (int) codes.get(1));
    }
}
