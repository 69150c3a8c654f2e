/*
 * Tests the IronSrc adapter for types 0 and 2, its id checks, and IronSrcSdkInitializer with the
 * bidder token it enables. The static initialized flag is reset before each test. The
 * IronSourceAds log tag gets one line per SDK start, so counting its lines shows whether, and how
 * often, a call reached the SDK.
 */
package com.cydevan.beacon.ads;

import com.unity3d.ironsourceads.StandInFullScreenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IronSrcSdkTest extends AdsTestBase {
    /**
     * Tests advance the looper by this much to let a shown ad run to its end.
     */
    private static final long AD = StandInFullScreenAd.AD_MILLIS;

    @Before
    public void resetIronSource() throws Exception {
        setStatic(IronSrcSdkInitializer.class, "s_initialized", false);
    }

    @Test
    public void interstitialAndRewardedVideoShowOnceAndEndInDismissalResults() throws Exception {
        for (int type : new int[] {0, 2}) {
            AdsSdk ads = newAds("IronSrc", type);
            ads.load("{\"appId\":\"a1\",\"zoneId\":\"i" + type + "\"}");
            idle();
            ads.show();
            idleFor(AD);
            assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
            assertEquals(true, events.results.get("completed"));
            // A shown ad is spent: the watchdog finds it not ready.
            ads.poke();
            assertEquals(List.of("error 1002", "ready false"), events.take());
            // Each type's adapter is destroyed before the loop creates the next one.
            ads.destroy();
        }
    }

    @Test
    public void missingIdsOrNoAdAreReportedWithoutReachingTheSdk() throws Exception {
        for (int type : new int[] {0, 2}) {
            AdsSdk ads = newAds("IronSrc", type);
            // The load missing appId and the one missing zoneId each give 1001 and ready false;
            // the show with nothing loaded gives 1003 and dismissed.
            ads.load("{\"zoneId\":\"i1\"}");
            ads.load("{\"appId\":\"a1\"}");
            ads.show();
            idle();
            assertEquals(List.of("error 1001", "ready false", "error 1001", "ready false", "error 1003", "dismissed"), events.take());
            assertEquals(false, events.results.get("completed"));
        }
        // An empty IronSourceAds log means none of these calls started the SDK.
        assertEquals(0, ShadowLog.getLogsForTag("IronSourceAds").size());
    }

    @Test
    public void tokenComesOnlyAfterOneSharedInitialization() {
        // Before any start, the token is null rather than empty.
        assertNull(IronSrcSdk.getBidderToken());

        List<Boolean> results = new ArrayList<>();
        IronSrcSdkInitializer.initialize("{\"appId\":\"a1\"}", (success, message) -> results.add(success));
        IronSrcSdkInitializer.initialize("{\"appId\":\"a1\"}", (success, message) -> results.add(success));
        idle();
        assertEquals(List.of(true, true), results);
        // Two calls produce one log line, because the second shares the first start.
        assertEquals(1, ShadowLog.getLogsForTag("IronSourceAds").size());
        assertNotNull(IronSrcSdk.getBidderToken());
    }
}
