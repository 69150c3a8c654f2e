/*
 * Tests the Audience Network adapter for types 0 and 2 and banner type 1, and tests the
 * initializer's queued callers and bidder token. The static initialized flag and the cached token
 * persist across tests in one JVM, so both are reset by reflection before each test. The
 * initializer test feeds a failure straight into handleInitResult, the path the SDK's init
 * listener takes. It checks that queued callers fail before a later call succeeds.
 */
package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.FullScreenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FBAudienceNetworkSdkTest extends AdsTestBase {
    /**
     * Tests advance the looper by this much to let a shown full-screen ad run to its end.
     */
    private static final long AD = FullScreenAd.AD_MILLIS;

    @Before
    public void resetAudienceNetwork() throws Exception {
        setStatic(FBAudienceNetworkSdkInitializer.class, "s_initialized", false);
        // s_token is a private static AtomicReference, so reflection is used to reach it, and it
        // is emptied in place.
        Field token = FBAudienceNetworkSdk.class.getDeclaredField("s_token");
        token.setAccessible(true);
        ((AtomicReference<?>)token.get(null)).set(null);
    }

    @Test
    public void interstitialRewardedVideoAndBannerLoadShowAndEnd() throws Exception {
        for (int type : new int[] {0, 2}) {
            AdsSdk ads = newAds("FBAudienceNetwork", type);
            // Showing before any load gives error 1003 and dismissed, the first two events
            // expected below.
            ads.show();
            ads.load("{\"appId\":\"a1\",\"zoneId\":\"p" + type + "\"}");
            idle();
            ads.show();
            idleFor(AD);
            // Poking the spent ad gives error 1002 and ready false, the last two events.
            ads.poke();
            assertEquals(List.of("error 1003", "dismissed", "ready true", "shown", "dismissed", "error 1002", "ready false"), events.take());
            assertEquals(true, events.results.get("completed"));
        }

        AdsSdk banner = newAds("FBAudienceNetwork", 1);
        // A height of 0 fails with error 1001 and ready false; the next load, with height 50,
        // succeeds.
        banner.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"width\":\"320\",\"height\":\"0\"}");
        banner.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        banner.show();
        // The AdView sits one level down, inside the container added to the root view.
        assertTrue(((android.view.ViewGroup)Globals.getRootViewGroup().getChildAt(0)).getChildAt(0) instanceof AdView);
        // A load while shown takes the shown banner down.
        banner.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        banner.show();
        assertEquals(1, Globals.getRootViewGroup().getChildCount());
        banner.hide();
        assertEquals(0, Globals.getRootViewGroup().getChildCount());
        assertEquals(List.of("error 1001", "ready false", "ready true", "shown", "hidden false", "ready true", "shown", "hidden false"), events.take());
    }

    @Test
    public void initializerAnswersQueuedCallersOnceAndThenGivesTheBidderToken() throws Exception {
        List<String> done = new ArrayList<>();
        // No start has finished, so this caller waits until a result is handed in.
        FBAudienceNetworkSdkInitializer.initialize("{}", (ok, message) -> done.add(ok + " " + message));
        // A failed result, as the SDK's init listener hands it on, fails every queued caller.
        FBAudienceNetworkSdkInitializer.handleInitResult(new AudienceNetworkAds.InitResult() {
            public boolean isSuccess() { return false; }
            public String getMessage() { return "No network"; }
        });
        assertFalse(FBAudienceNetworkSdkInitializer.isInitialized());
        // A failed start leaves no bidder token, so getBidderToken stays empty.
        assertEquals("", FBAudienceNetworkSdk.getBidderToken());

        // After the failure, this call starts again; the testMode call waits on it, and both get
        // true with an empty message.
        FBAudienceNetworkSdkInitializer.initialize("{}", (ok, message) -> done.add(ok + " " + message));
        FBAudienceNetworkSdkInitializer.initialize("{\"testMode\":\"true\"}", (ok, message) -> done.add(ok + " " + message));
        idle();
        assertEquals(List.of("false No network", "true ", "true "), done);
        // The token arrives on another thread, so this polls real time with up to 200 sleeps of 10
        // ms rather than turning the looper.
        for (int i = 0; i < 200 && FBAudienceNetworkSdk.getBidderToken().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertFalse(FBAudienceNetworkSdk.getBidderToken().isEmpty());
    }
}
