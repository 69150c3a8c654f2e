/*
 * Drives the Vungle ad adapter through AdsSdk under Robolectric: fullscreen and banner loads,
 * shows and hides, a skipped rewarded ad, load errors and the bidding token. Each test first
 * clears the SDK's static initialized flag, so initialization runs again. Loads finish only after
 * the main looper is idled, and a shown fullscreen ad ends after AD milliseconds of looper time.
 * Results are checked as the ordered event strings and the results map that the test base records.
 */
package com.cydevan.beacon.ads;

import com.cydevan.beacon.Globals;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VungleSdkTest extends AdsTestBase {
    /**
     * Looper time a shown fullscreen ad runs before it ends; idling this long after show lets
     * dismissed and the completed result arrive.
     */
    private static final long AD = BaseFullscreenAd.AD_MILLIS;

    @Before
    public void resetVungle() throws Exception {
        // VungleAds keeps this flag in a static field that outlives a test, so each test is made
        // to initialize again; the error and token tests below depend on that.
        setStatic(VungleAds.class, "s_initialized", false);
    }

    @Test
    public void interstitialRewardedVideoAndBannerLoadShowAndEnd() throws Exception {
        for (int type : new int[] {0, 2}) {
            AdsSdk ads = newAds("Vungle", type);
            // The zone id follows the type, giving P0 and P2, and the same JSON carries the app id
            // used for initialization.
            ads.load("{\"appId\":\"v1\",\"zoneId\":\"P" + type + "\"}");
            idle();
            ads.show();
            idleFor(AD);
            assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
            // A fullscreen ad shown to its end reports completed as true, for both types.
            assertEquals(true, events.results.get("completed"));
        }

        AdsSdk banner = newAds("Vungle", 1);
        banner.load("{\"appId\":\"v1\",\"zoneId\":\"B1\",\"height\":\"50\"}");
        idle();
        banner.show();
        // show puts the banner view at the front of the root view group.
        assertTrue(Globals.getRootViewGroup().getChildAt(0) instanceof VungleBannerView);
        // A load while shown takes the shown banner down.
        banner.load("{\"appId\":\"v1\",\"zoneId\":\"B1\",\"height\":\"50\"}");
        idle();
        banner.show();
        // Still one child, because the second load removed the first banner before this show added
        // the new one.
        assertEquals(1, Globals.getRootViewGroup().getChildCount());
        banner.hide();
        assertEquals(0, Globals.getRootViewGroup().getChildCount());
        assertEquals(List.of("ready true", "shown", "ready true", "shown", "hidden false"), events.take());
    }

    @Test
    public void rewardedAdSkippedAfterARewardedOneIsNotCompleted() throws Exception {
        // The ad ends here without a reward, so completed must not keep the true reported by the
        // rewarded ad before it.
        Object adapter = showSecondRewardedAd("Vungle", "{\"appId\":\"v1\",\"zoneId\":\"P2\"}", AD);
        // The user skips the second ad, which ends without its reward.
        BaseFullscreenAd ad = ReflectionHelpers.getField(adapter, "m_ad");
        ((BaseFullscreenAdListener)ReflectionHelpers.getField(ad, "listener")).onAdEnd(ad);
        assertEquals(false, events.results.get("completed"));
    }

    @Test
    public void emptyZoneAndFailedInitializationAreReported() throws Exception {
        for (int type : new int[] {0, 1, 2}) {
            newAds("Vungle", type).load("{\"appId\":\"v1\",\"zoneId\":\"\"}");
            // An empty zone id fails before any idle, with error 1001 and then ready false, for
            // every one of the three types.
            assertEquals(List.of("error 1001", "ready false"), events.take());
        }
        // Loads queued behind one initialization without an app id all fail with it.
        newAds("Vungle", 0).load("{\"zoneId\":\"P0\"}");
        newAds("Vungle", 2).load("{\"appId\":\"v1\",\"zoneId\":\"P2\"}");
        idle();
        // Nothing is reported before idle; each load then fails as error 1004 followed by ready
        // false, in load order.
        assertEquals(List.of("error 1004", "ready false", "error 1004", "ready false"), events.take());
    }

    @Test
    public void tokenComesOnlyAfterInitialization() throws Exception {
        // Starts as a non-null marker, so the null check proves the callback ran and passed null.
        String[] token = {"unset"};
        VungleSdk.getTokenAsync(t -> token[0] = t);
        // Before initialization the callback runs at once, on this thread, with null.
        assertNull(token[0]);

        // The result callback is empty because only the initialization's effect on the SDK matters
        // here.
        VungleSdkInitializer.initialize("{\"appId\":\"v1\"}", (success, message) -> { });
        idle();
        CompletableFuture<Thread> thread = new CompletableFuture<>();
        // Completes with the calling thread, or with null when the token is null, so the test
        // thread can check both.
        VungleSdk.getTokenAsync(t -> thread.complete(t != null ? Thread.currentThread() : null));
        // After initialization the token comes on another thread; get waits up to five seconds for
        // it.
        assertNotSame(Thread.currentThread(), thread.get(5, TimeUnit.SECONDS));
        assertNotNull(thread.get());
    }
}
