package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.CacheTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashWaterfallTest {

    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = CacheTestSupport.start(CacheTestSupport.CONFIG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGdtTierLoadsWithTheGdtAppId() {
        UnionAdSlot slot = CacheTestSupport.slot(7001);
        new SplashWaterfall(slot, AdTool.getAdTool().getAdxManager().getSoList(7001), new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
            }

            @Override
            public void onZoomOut() {
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }
        }, 3000).requestNext("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gdt-app", slot.getAppId());
    }
}
