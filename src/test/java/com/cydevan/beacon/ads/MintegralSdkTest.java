/*
 * Tests the Mintegral adapter for types 0, 1 and 2, the retry after a failed start, and the bidder
 * token. IDS holds the four ids a full load needs and is spliced into each config. The static
 * initialized flag is reset before each test so that an earlier start cannot hide a failure.
 * Full-screen ads run AD ms on the looper, and the force-close path opens the ad activity by hand.
 * The banner test drives Globals pause and resume and reads the banner's log.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.cydevan.beacon.Globals;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.StandInVideoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MintegralSdkTest extends AdsTestBase {
    /**
     * Tests advance the looper by this much to let a shown full-screen ad run to its end.
     */
    private static final long AD = StandInVideoHandler.AD_MILLIS;
    /**
     * JSON members without braces, so each test wraps them and appends its own fields.
     */
    private static final String IDS = "\"appId\":\"a1\",\"appKey\":\"k1\",\"zoneId\":\"z1\",\"placementId\":\"p1\"";

    @Before
    public void resetMintegral() throws Exception {
        setStatic(MintegralSdkInitializer.class, "s_initialized", false);
    }

    @Test
    public void fullScreenTypesWithOrWithoutBidEndInDismissalResults() throws Exception {
        for (int type : new int[] {0, 2}) {
            // An empty markup and a bid markup are both expected to load, show, and end with
            // completed true.
            for (String markup : new String[] {"", "bid"}) {
                AdsSdk ads = newAds("Mintegral", type);
                ads.load("{" + IDS + ",\"markup\":\"" + markup + "\"}");
                idle();
                ads.show();
                idleFor(AD);
                assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
                assertEquals(true, events.results.get("completed"));
                ads.destroy();
            }
        }
    }

    @Test
    public void failedInitIsALoadErrorAndTheNextLoadRetries() throws Exception {
        AdsSdk ads = newAds("Mintegral", 0);
        // Without appKey the SDK start fails, reported as error 1004 and ready false; the next
        // load, with every id, starts again and succeeds.
        ads.load("{\"appId\":\"a1\",\"zoneId\":\"z1\"}");
        idle();
        ads.load("{" + IDS + "}");
        idle();
        // With the SDK started, a load missing zoneId fails the id check with error 1001.
        ads.load("{\"appId\":\"a1\",\"appKey\":\"k1\"}");
        assertEquals(List.of("error 1004", "ready false", "ready true", "error 1001", "ready false"), events.take());
    }

    @Test
    public void rewardedForceCloseReportsTheOnlyDismissalAsCompleted() throws Exception {
        AdsSdk ads = newAds("Mintegral", 2);
        ads.load("{" + IDS + ",\"forceCloseEnabled\":\"true\",\"forceCloseDelay\":\"2\"}");
        idle();
        ads.show();
        idle();
        ActivityController<Activity> ad = startAdActivity();
        idleFor(2000);
        // The click itself reports the dismissal with completed true.
        forceCloseButton(ad.get()).performClick();
        assertEquals(List.of("ready true", "shown", "dismissed"), events.take());
        assertEquals(true, events.results.get("completed"));
        assertEquals(true, events.results.get("forceCloseClicked"));
        // When the ad's own playback ends afterwards, it must add no second dismissal.
        idleFor(AD);
        assertEquals(List.of(), events.take());
    }

    @Test
    public void bannerShowsFollowsPauseAndResumeAndHides() throws Exception {
        AdsSdk ads = newAds("Mintegral", 1);
        ads.load("{" + IDS + ",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        ads.show();
        ViewGroup root = Globals.getRootViewGroup();
        assertTrue(((ViewGroup)root.getChildAt(0)).getChildAt(0) instanceof MBBannerView);

        // Pause and resume through Globals are expected to reach the shown banner, as its log
        // lines show.
        Globals.onPause();
        Globals.onResume();
        idle();
        // Only lines starting with "on" are kept, which drops the banner's other log lines.
        assertEquals(List.of("onPause", "onResume"), ShadowLog.getLogsForTag("MBBannerView").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith("on")).collect(Collectors.toList()));
        // A load while shown takes the shown banner down.
        ads.load("{" + IDS + ",\"width\":\"320\",\"height\":\"50\"}");
        idle();
        ads.show();
        assertEquals(1, root.getChildCount());

        ads.hide();
        assertEquals(0, root.getChildCount());
        // A width of 0 fails with 1001 and ready false, the last two events below.
        ads.load("{" + IDS + ",\"width\":\"0\",\"height\":\"50\"}");
        assertEquals(List.of("ready true", "shown", "ready true", "shown", "hidden false", "error 1001", "ready false"), events.take());
    }

    @Test
    public void tokenComesOnlyAfterInitialization() {
        // The token is null before initialization and set after it.
        assertNull(MintegralSdk.getBidderToken());
        MintegralSdkInitializer.initialize("{\"appId\":\"a1\",\"appKey\":\"k1\"}", (success, message) -> { });
        idle();
        assertNotNull(MintegralSdk.getBidderToken());
    }
}
