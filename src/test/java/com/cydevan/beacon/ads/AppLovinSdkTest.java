/*
 * Drives the Applovin adapter through AdsSdk for types 0, 1 and 2, and tests
 * ApplovinSdkInitializer. Each test loads a JSON config, turns the main looper so callbacks run,
 * and acts on the shown ad. It then compares events.take() with the expected list and reads
 * outcome flags from events.results. ShadowLog records what the SDK classes log, which is how
 * tests see calls such as muting or privacy settings. The initializer's static SDK and listener
 * list are reset before each test, so one test's start cannot answer another test's callers.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.StandInFullScreenAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.cydevan.beacon.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLovinSdkTest extends AdsTestBase {
    /**
     * Tests advance the looper by this much to let a shown full-screen ad run to its end.
     */
    private static final long AD = StandInFullScreenAd.AD_MILLIS;

    @Before
    public void resetInitializer() throws Exception {
        setStatic(ApplovinSdkInitializer.class, "s_sdk", null);
        setStatic(ApplovinSdkInitializer.class, "s_listeners", new ArrayList<>());
    }

    /**
     * Clicks the first child of the content view in the newest dialog, where the full-screen ad is
     * drawn.
     */
    private static void tapFullScreenAd() {
        ((ViewGroup)ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /**
     * True when any log line under the tag equals the message exactly.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void interstitialShowsReportsClicksAndDismisses() throws Exception {
        AdsSdk ads = newAds("Applovin", 0);
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"z1\"}");
        idle();
        // Muting before show is expected to reach the SDK settings, which is checked through the
        // log below.
        AdsSettings.setAudioMuted(true);
        ads.show();
        idle();
        tapFullScreenAd();
        idleFor(AD);
        // take returns the events since the previous take, so each assertion sees only the events
        // of its own step.
        assertEquals(List.of("ready true", "shown", "click", "dismissed"), events.take());
        assertEquals(true, events.results.get("completed"));
        assertTrue(logged("AppLovinSdkSettings", "setMuted true"));
    }

    @Test
    public void rewardedVideoCompletesAfterPlaybackOrForceClose() throws Exception {
        AdsSdk ads = newAds("Applovin", 2);
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"z2\"}");
        idle();
        ads.show();
        idle();
        tapFullScreenAd();
        idleFor(AD);
        assertEquals(List.of("ready true", "shown", "click", "dismissed"), events.take());
        assertEquals(true, events.results.get("completed"));
        assertEquals(false, events.results.get("forceCloseShown"));

        // The shown ad is used up until the next load.
        ads.poke();
        // forceCloseDelay is given in seconds; the results below report 2 as 2000 ms.
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"z2\",\"forceCloseEnabled\":\"true\",\"forceCloseDelay\":\"2\"}");
        idle();
        ads.show();
        idle();
        // The force-close button lives in the ad activity. The test starts that activity by hand
        // and advances the looper past the 2 s delay before clicking.
        ActivityController<Activity> ad = startAdActivity();
        idleFor(2000);
        forceCloseButton(ad.get()).performClick();
        idleFor(AD);
        // error 1002 and ready false come from the poke on the spent ad; the reload then gives
        // ready true. No click event appears, because the ad was closed by force.
        assertEquals(List.of("error 1002", "ready false", "ready true", "shown", "dismissed"), events.take());
        assertEquals(true, events.results.get("completed"));
        assertEquals(true, events.results.get("forceCloseClicked"));
        assertEquals(2000L, events.results.get("forceCloseDelay"));
    }

    @Test
    public void rewardedVideoHiddenBeforeItsPlaybackEndsIsNotCompleted() throws Exception {
        Object adapter = showSecondRewardedAd("Applovin", "{\"appId\":\"a1\",\"zoneId\":\"z2\"}", AD);
        // The second ad is hidden before the end of its playback is reported.
        Object ad = ReflectionHelpers.getField(adapter, "m_ad");
        ((AppLovinAdDisplayListener)ReflectionHelpers.getField(ad, "displayListener")).adHidden(null);
        // Hiding before the end of playback must leave completed false, unlike the full runs above
        // that report true.
        assertEquals(false, events.results.get("completed"));
    }

    @Test
    public void bannerShowsAtItsSizeReportsClicksAndHides() throws Exception {
        AdsSdk ads = newAds("Applovin", 1);
        // A height of 90 picks the leaderboard size, as the comment below notes.
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"height\":\"90\",\"gravity\":\"1\"}");
        idle();
        ads.show();
        ViewGroup root = Globals.getRootViewGroup();
        View banner = root.getChildAt(0);
        assertTrue(banner instanceof AppLovinAdView);
        // 90 and up is the leaderboard size.
        float density = banner.getResources().getDisplayMetrics().density;
        // The expected value converts 90 dp to pixels with rounding: density 1.0 gives (int)(90 +
        // 0.5) = 90, and density 2.0 gives 180.
        assertEquals((int)(90 * density + 0.5f), banner.getMinimumHeight());
        // The view shows the ad received for its zone.
        assertEquals("b1", ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString());
        banner.performClick();
        // A load while shown takes the shown banner down.
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"b1\",\"height\":\"90\",\"gravity\":\"1\"}");
        idle();
        ads.show();
        // Only one child remains, so the reload removed the first banner before the new one went
        // up.
        assertEquals(1, root.getChildCount());
        ads.hide();
        assertEquals(0, root.getChildCount());
        assertEquals(List.of("ready true", "shown", "click", "ready true", "shown", "hidden true"), events.take());
    }

    @Test
    public void everyTypeChecksItsIdsAndReadiness() throws Exception {
        // For each type, the test makes two loads that each lack one id, then a poke and a show
        // with nothing loaded.
        for (int type : new int[] {0, 1, 2}) {
            AdsSdk ads = newAds("Applovin", type);
            ads.load("{\"appId\":\"a1\"}");
            ads.load("{\"zoneId\":\"z1\"}");
            ads.poke();
            ads.show();
            idle();
            // The banner's failed show reports hidden false; the full-screen types report the
            // no-ad error 1003 followed by dismissed.
            List<String> notShown = type == 1 ? List.of("hidden false") : List.of("error 1003", "dismissed");
            // Each load missing an id gives error 1001 and ready false; the poke finds nothing
            // loaded and gives 1002.
            List<String> expected = new ArrayList<>(List.of("error 1001", "ready false", "error 1001", "ready false", "error 1002", "ready false"));
            expected.addAll(notShown);
            assertEquals(expected, events.take());
        }
        // The initializer test counts one AppLovinSdk log line per SDK start, so an empty log here
        // means no load reached the SDK.
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
    }

    @Test
    public void initializerStartsTheSdkOnceAndAnswersEveryCaller() {
        List<String> answers = new ArrayList<>();
        // The first call starts the SDK with the privacy flags; the next two calls come before the
        // looper runs, so they wait on that start.
        ApplovinSdkInitializer.initialize("{\"appId\":\"a1\",\"gdprEnabled\":\"false\",\"ccpaEnabled\":\"true\"}",
                (success, message) -> answers.add("first " + success));
        ApplovinSdkInitializer.initialize(new HashMap<>(Map.of("appId", "a1")), (success, message) -> answers.add("second " + success));
        // A null listener produces a Diagnostics log line, checked below, instead of an exception.
        ApplovinSdkInitializer.initialize(new HashMap<>(), null);
        idle();
        // A call made after the start has finished is answered without a second start.
        ApplovinSdkInitializer.initialize(new HashMap<>(), (success, message) -> answers.add("third " + success));
        idle();
        assertEquals(List.of("first true", "second true", "third true"), answers);
        // One AppLovinSdk line for four calls shows that the SDK started once.
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
        // gdprEnabled false is expected to appear as setHasUserConsent true.
        assertTrue(logged("AppLovinPrivacySettings", "setHasUserConsent true"));
        assertTrue(logged("AppLovinPrivacySettings", "setDoNotSell true"));
        assertTrue(logged("Diagnostics", "Listener must be non-null!"));
    }
}
