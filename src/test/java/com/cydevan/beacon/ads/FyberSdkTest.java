/*
 * Tests the Fyber adapter's full-screen types 0 and 2, its banner type 1, its missing-id errors,
 * and the shared start in FyberSdkInitializer. Full-screen tests load, turn the looper, show, and
 * let the ad run AD ms before reading the events. The early-close test reaches into the adapter's
 * ad spot and fires a dismissal by hand. The initializer test shows that callers waiting on one
 * start share its result.
 */
package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FyberSdkTest extends AdsTestBase {
    /**
     * Tests advance the looper by this much to let a shown full-screen ad run to its end.
     */
    private static final long AD = InneractiveFullscreenUnitController.AD_MILLIS;

    @Before
    public void resetFyber() throws Exception {
        // The adapter's initializer and the SDK's manager each keep a static initialized flag, so
        // both are cleared for a cold start.
        setStatic(FyberSdkInitializer.class, "s_initialized", false);
        setStatic(InneractiveAdManager.class, "s_initialized", false);
    }

    @Test
    public void interstitialRewardedVideoAndBannerLoadShowAndEnd() throws Exception {
        for (int type : new int[] {0, 2}) {
            AdsSdk ads = newAds("Fyber", type);
            ads.load("{\"appId\":\"a1\",\"zoneId\":\"s" + type + "\"}");
            idle();
            ads.show();
            idleFor(AD);
            assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
            assertEquals(true, events.results.get("completed"));
        }

        AdsSdk banner = newAds("Fyber", 1);
        banner.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        banner.show();
        assertEquals(1, Globals.getRootViewGroup().getChildCount());
        // A load while shown takes the shown banner down; the next show puts up the new one.
        banner.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        banner.show();
        assertEquals(1, Globals.getRootViewGroup().getChildCount());
        banner.hide();
        // A second hide on an already hidden banner adds no event; the list below has one hidden
        // per show.
        banner.hide();
        assertEquals(0, Globals.getRootViewGroup().getChildCount());
        assertEquals(List.of("ready true", "shown", "hidden false", "ready true", "shown", "hidden false"), events.take());
    }

    @Test
    public void rewardedVideoClosedBeforeItsRewardIsNotCompleted() throws Exception {
        Object adapter = showSecondRewardedAd("Fyber", "{\"appId\":\"a1\",\"zoneId\":\"s2\"}", AD);
        // The user closes the second ad before it rewards.
        InneractiveAdSpot spot = ReflectionHelpers.getField(adapter, "m_adSpot");
        InneractiveFullscreenAdEventsListener listener = ReflectionHelpers.getField(spot.getSelectedUnitController(), "listener");
        listener.onAdDismissed(spot);
        // completed stays false because the dismissal came before any reward.
        assertEquals(false, events.results.get("completed"));
    }

    @Test
    public void missingIdsAndAFailedInitializationAreReported() throws Exception {
        for (String config : new String[] {"{\"appId\":\"a1\"}", "{\"zoneId\":\"s1\"}"}) {
            for (int type : new int[] {0, 1, 2}) {
                // Each config lacks one id. Width and height are appended so that the banner type
                // also fails on the id, not on its size.
                newAds("Fyber", type).load(config.replace("}", ",\"width\":\"320\",\"height\":\"50\"}"));
                assertEquals(List.of("error 1001", "ready false"), events.take());
            }
        }

        // Callers queued behind a starting initialization share its result (the first caller's
        // app id); a later call tries again.
        List<String> done = new ArrayList<>();
        // This first call has no app id and starts the SDK; the next call waits on that start and
        // gets the same INVALID_APP_ID failure, even though it carries an id.
        FyberSdkInitializer.initialize("{}", (ok, message) -> done.add(ok + " " + message));
        FyberSdkInitializer.initialize("{\"appId\":\"a1\"}", (ok, message) -> done.add(ok + " " + message));
        idle();
        // After the failed start, this call starts again with its own id and succeeds.
        FyberSdkInitializer.initialize("{\"appId\":\"a1\"}", (ok, message) -> done.add(ok + " " + message));
        idle();
        // Once the SDK has started, a call without an app id still gets true.
        FyberSdkInitializer.initialize("{}", (ok, message) -> done.add(ok + " " + message));
        assertEquals(List.of("false Failed with error: INVALID_APP_ID", "false Failed with error: INVALID_APP_ID", "true ", "true "), done);
    }
}
