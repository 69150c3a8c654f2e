/*
 * Tests AdsSdk's common behaviour with AdMob as the network: the order of events, the dismissal
 * results map, silence after destroy, force-close button timing across the ad activity's
 * lifecycle, the fallback when the listener fails, the mute setting and banner gravity.
 * forceCloseButton finds the button in an activity's decor view. The delay counts only while the
 * ad activity is running, and the results map reports the delay and the time spent in the
 * background in milliseconds.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydevan.beacon.Globals;
import com.google.android.gms.ads.StandInFullScreenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest extends AdsTestBase {
    private static final long AD = StandInFullScreenAd.AD_MILLIS;

    @Test
    public void wrapperLoadsShowsDismissesAndStopsAfterDestroy() throws Exception {
        AdsSdk ads = newAds("AdMob", 0);
        // Before any load, poke reports 1002 and ready false, show reports 1003 and then a
        // dismissal, and load "{}" reports 1001 and ready false.
        ads.poke();
        ads.show();
        assertEquals(false, events.results.get("completed"));
        ads.load("{}");
        assertEquals(List.of("error 1002", "ready false", "error 1003", "dismissed", "error 1001", "ready false"), events.take());

        ads.load("{\"zoneId\":\"z1\"}");
        idle();
        ads.show();
        idleFor(AD);
        assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
        // After a full play the map shows completed true, no force close, adDuration equal to AD
        // and no background time.
        assertEquals(Map.of("completed", true, "forceCloseClicked", false, "forceCloseShown", false,
                "forceCloseDelay", 0L, "adDuration", AD, "backgroundDuration", 0L), events.results);

        ads.load("{\"zoneId\":\"z1\"}");
        // Destroying right after a load means neither the pending load nor any later call produces
        // an event.
        ads.destroy();
        idleFor(AD);
        ads.show();
        ads.load("{\"zoneId\":\"z1\"}");
        assertEquals(List.of(), events.take());
    }

    @Test
    public void forceCloseShowsOverTheAdAfterItsRunningDelayAndClosesIt() throws Exception {
        AdsSdk ads = newAds("AdMob", 0);
        String config = "{\"zoneId\":\"z1\",\"forceCloseEnabled\":\"true\",\"forceCloseDelay\":\"2\"}";
        // An earlier ad whose activity closed before the delay ran out.
        ads.load(config);
        idle();
        ads.show();
        startAdActivity().pause().stop().destroy();
        idleFor(AD);
        // The earlier ad's events are discarded so that the checks below see only the second ad.
        events.take();

        ads.load(config);
        idle();
        ads.show();
        idle();
        ActivityController<Activity> ad = startAdActivity();
        Button button = forceCloseButton(ad.get());
        idleFor(1000);
        // The delay pauses while the ad activity is stopped.
        ad.pause().stop();
        idleFor(3000);
        // Only 1000 ms of the 2000 ms delay ran while the activity was active; the 3000 ms spent
        // stopped do not count.
        assertEquals(View.GONE, button.getVisibility());
        ad.start().resume();
        idleFor(1000);
        // Another 1000 ms of running completes the delay, and the button appears.
        assertEquals(View.VISIBLE, button.getVisibility());
        // An activity over the ad goes to the background and back, then closes: the button
        // returns to the ad.
        ActivityController<Activity> card = startAdActivity();
        card.pause().stop().start().resume();
        card.pause().stop().destroy();
        // When the covering activity closes, the same button instance is back on the ad activity.
        assertSame(button, forceCloseButton(ad.get()));

        button.performClick();
        // Clicking the button finishes the ad activity.
        assertTrue(ad.get().isFinishing());
        idleFor(AD);
        assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
        assertEquals(Map.of("completed", true, "forceCloseClicked", true, "forceCloseShown", true,
                "forceCloseDelay", 5000L, "adDuration", AD, "backgroundDuration", 3000L), events.results);
    }

    @Test
    public void forceCloseStaysAwayWhenNotEnabledOrWithoutAdActivity() throws Exception {
        AdsSdk ads = newAds("AdMob", 0);
        ads.load("{\"zoneId\":\"z1\",\"forceCloseDelay\":\"1\"}");
        idle();
        ads.show();
        ActivityController<Activity> ad = startAdActivity();
        idleFor(AD);
        // Without forceCloseEnabled, no button is laid over the ad and forceCloseShown stays
        // false.
        assertNull(forceCloseButton(ad.get()));
        assertEquals(false, events.results.get("forceCloseShown"));

        // Enabled but no ad activity on top: the button counts as shown yet stays off the host.
        ads.load("{\"zoneId\":\"z1\",\"forceCloseEnabled\":\"TRUE\",\"forceCloseDelay\":\"1\"}");
        idle();
        ads.show();
        idleFor(AD);
        assertNull(forceCloseButton(host.get()));
        assertEquals(Map.of("completed", true, "forceCloseClicked", false, "forceCloseShown", true,
                "forceCloseDelay", 1000L, "adDuration", AD, "backgroundDuration", 0L), events.results);
    }

    @Test
    public void forceClosableAdFallsBackToOnAdHiddenWhenTheResultsCallFails() {
        // Every method is empty, because only the dismissal reporting of ForceClosableAd is under
        // test here.
        ForceClosableAd ad = new ForceClosableAd("test") {
            public void load(HashMap<String, String> config) { }
            public void show() { }
            public void hide() { }
            public void poke() { }
            public void destroy() { }
            void onForceCloseButtonClicked() { }
        };
        Events failing = new Events() {
            @Override
            public void onAdDismissedResults(Map<String, Object> results) { throw new IllegalStateException(); }
        };
        ad.setListener(failing);
        // When onAdDismissedResults throws, the ad falls back to onAdHidden, and the listener
        // records only "hidden true".
        ad.invokeAdDismissedResultsListener(true, false);
        assertEquals(List.of("hidden true"), failing.take());
    }

    @Test
    public void muteSettingReachesMobileAdsOnShow() throws Exception {
        AdsSdk ads = newAds("AdMob", 2);
        ads.load("{\"zoneId\":\"z1\"}");
        idle();
        // The mute setting is changed after the load; the show passes it to MobileAds, which the
        // log line confirms.
        AdsSettings.setAudioMuted(true);
        ads.show();
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(item -> item.msg.equals("setAppMuted true")));
    }

    @Test
    public void bannerPlacementFollowsGravityFlags() {
        // Each case holds the gravity flags and the two RelativeLayout rules that the banner is
        // expected to get.
        int[][] cases = {
                {0, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL},
                {BeaconGravity.TOP | BeaconGravity.RIGHT, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT},
                {BeaconGravity.VERTICAL_CENTER | BeaconGravity.LEFT, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT},
                // TOP wins over the other vertical flags, LEFT over the other horizontal ones.
                {0x3f, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT},
        };
        for (int[] c : cases) {
            View banner = new View(host.get());
            BannerUtils.showBanner(banner, c[0]);
            assertSame(Globals.getRootViewGroup(), banner.getParent());
            int[] rules = ((RelativeLayout.LayoutParams)banner.getLayoutParams()).getRules();
            List<Integer> set = new ArrayList<>();
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] != 0) {
                    set.add(i);
                }
            }
            // getRules is indexed by rule, so the indexes with nonzero values are the rules that
            // are set; the scan finds them in ascending order, which is why the expected pair is
            // ordered by min and max.
            assertEquals(List.of(Math.min(c[1], c[2]), Math.max(c[1], c[2])), set);
            BannerUtils.hideBanner(banner);
            // hideBanner takes the banner out of its parent.
            assertNull(banner.getParent());
        }
    }
}
