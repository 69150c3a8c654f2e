/*
 * Tests the UnityAds adapter through AdsSdk, its force-close path, and UnityAdsSdk.getTokenAsync
 * before and after UnityAdsSdkInitializer starts the SDK. Each test compares events.take() with
 * the expected sequence and reads outcome flags from events.results.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsSdkTest extends AdsTestBase {
    private static final long AD = UnityAds.AD_MILLIS;

    @Test
    public void loadsShowsAndDismissesThroughTheInitializer() throws Exception {
        AdsSdk ads = newAds("UnityAds", 2);
        // A load without appId fails at once with 1001. The show that follows has nothing to
        // display and gives 1003 and dismissed.
        ads.load("{\"zoneId\":\"u1\"}");
        ads.show();
        // This load carries the app id, so the SDK is started through the initializer before the
        // ad loads.
        ads.load("{\"appId\":\"g1\",\"zoneId\":\"u1\"}");
        idle();
        ads.show();
        idleFor(AD);
        assertEquals(List.of("error 1001", "ready false", "error 1003", "dismissed", "ready true", "shown", "dismissed"), events.take());
        assertEquals(true, events.results.get("completed"));
    }

    @Test
    public void forceCloseReportsTheOnlyDismissal() throws Exception {
        AdsSdk ads = newAds("UnityAds", 0);
        // A forceCloseDelay of 2 seconds appears as 2000 ms in the results.
        ads.load("{\"appId\":\"g1\",\"zoneId\":\"u1\",\"forceCloseEnabled\":\"true\",\"forceCloseDelay\":\"2\"}");
        idle();
        ads.show();
        idle();
        ActivityController<Activity> ad = startAdActivity();
        idleFor(2000);
        forceCloseButton(ad.get()).performClick();
        assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
        assertEquals(true, events.results.get("forceCloseClicked"));
        assertEquals(2000L, events.results.get("forceCloseDelay"));
        // After the forced close, the ad's own end must add no second dismissed.
        idleFor(AD);
        assertEquals(List.of(), events.take());

        // The next ad, without force close, reports its own dismissal.
        ads.load("{\"appId\":\"g1\",\"zoneId\":\"u1\"}");
        idle();
        ads.show();
        idleFor(AD);
        assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
        // forceCloseClicked goes back to false for an ad that was not force-closed.
        assertEquals(false, events.results.get("forceCloseClicked"));
    }

    @Test
    public void tokenComesOnlyAfterInitialization() {
        // The value "unset" tells a callback that never ran apart from one that passed null.
        String[] token = {"unset"};
        UnityAdsSdk.getTokenAsync(AdsSdk.AdType.INTERSTITIAL, t -> token[0] = t);
        // Before initialization, the callback has already run with null, even without turning the
        // looper.
        assertNull(token[0]);

        UnityAdsSdkInitializer.initialize("{\"appId\":\"g1\"}", (success, message) -> { });
        idle();
        UnityAdsSdk.getTokenAsync(AdsSdk.AdType.BANNER, t -> token[0] = t);
        idle();
        assertNotNull(token[0]);
    }
}
