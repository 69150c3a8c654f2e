/*
 * Runs AdsSdk with the AdMob network through loads, shows, dismissals, banner placement and token
 * requests; AdsTestBase records each listener call as a short word in events. A load completes
 * only after the main looper is idled, and a shown full-screen ad dismisses itself after AD
 * milliseconds of idling. Error codes are compared only as numbers.
 */
package com.cydevan.beacon.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydevan.beacon.Globals;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInFullScreenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdMobSdkTest extends AdsTestBase {
    /**
     * How long a shown full-screen ad runs before it is dismissed; idling this long lets the ad
     * finish.
     */
    private static final long AD = StandInFullScreenAd.AD_MILLIS;

    @Test
    public void fullScreenTypesEndInDismissalResults() throws Exception {
        // Interstitial, rewarded video, rewarded interstitial: each shows, (earns) and dismisses;
        // the shown ad is used up.
        for (int type : new int[] {0, 2, 3}) {
            AdsSdk ads = newAds("AdMob", type);
            ads.load("{\"zoneId\":\"z" + type + "\"}");
            idle();
            ads.show();
            idleFor(AD);
            // Poking after the dismissal reports error 1002 and ready false, because the ad that
            // was shown cannot be shown again.
            ads.poke();
            assertEquals(List.of("ready true", "shown", "dismissed", "error 1002", "ready false"), events.take());
            // Each of the three types finishes with completed set to true.
            assertEquals(true, events.results.get("completed"));
            ads.destroy();
        }
    }

    @Test
    public void rewardedTypesCheckTheirConfigAndReadiness() throws Exception {
        for (int type : new int[] {2, 3}) {
            AdsSdk ads = newAds("AdMob", type);
            // An empty zone id makes the load fail with 1001 right away, with no idle needed.
            ads.load("{\"zoneId\":\"\"}");
            ads.poke();
            ads.show();
            // The load, the poke and the show each report an error in turn; the show also reports
            // a dismissal, whose results have completed set to false.
            assertEquals(List.of("error 1001", "ready false", "error 1002", "ready false", "error 1003", "dismissed"), events.take());
            assertEquals(false, events.results.get("completed"));
        }
    }

    @Test
    public void bannerShowsAtTheTopOfTheRootViewGroupAndHides() throws Exception {
        AdsSdk ads = newAds("AdMob", 1);
        // Poking before any load produces the first two recorded events, error 1002 and ready
        // false.
        ads.poke();
        ads.load("{\"zoneId\":\"b1\",\"height\":\"50\",\"gravity\":\"1\"}");
        idle();
        ads.show();
        // Showing twice still leaves only one banner in the root view group.
        ads.show();
        ViewGroup root = Globals.getRootViewGroup();
        assertSame(host.get().findViewById(android.R.id.content), root.getParent());
        assertEquals(1, root.getChildCount());
        View banner = root.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // Gravity "1" gives the banner a nonzero ALIGN_PARENT_TOP rule.
        assertNotEquals(0, ((RelativeLayout.LayoutParams)banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // A load while shown takes the shown banner down.
        ads.load("{\"zoneId\":\"b1\",\"height\":\"50\",\"gravity\":\"1\"}");
        idle();
        ads.show();
        // After the reload and the second show there is still exactly one banner child.
        assertEquals(1, root.getChildCount());

        ads.hide();
        assertEquals(0, root.getChildCount());
        ads.destroy();
        idle();
        // The destroy reports hidden false only after the looper is idled.
        assertEquals(List.of("error 1002", "ready false", "ready true", "shown", "ready true", "shown", "hidden false"), events.take());
    }

    @Test
    public void tokenComesOnlyAfterInitialization() {
        String[] token = {"unset"};
        AdMobSdk.getTokenAsync(AdsSdk.AdType.INTERSTITIAL, t -> token[0] = t);
        // Before initialization the callback receives null.
        assertNull(token[0]);

        boolean[] initialized = {false};
        // initialize reports success through its callback once the looper has been idled.
        AdMobSdkInitializer.initialize("{}", (success, message) -> initialized[0] = success);
        idle();
        AdMobSdk.getTokenAsync(AdsSdk.AdType.REWARDVIDEO, t -> token[0] = t);
        idle();
        assertTrue(initialized[0]);
        assertNotNull(token[0]);
    }
}
