package com.cydevan.beacon.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydevan.beacon.Globals;
import com.cydevan.example.HostExample;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the ads tests: the host example's start, a listener that records events, the
 * looper and an activity standing for an ad's own activity.
 */
public abstract class AdsTestBase {
    protected ActivityController<HostExample.HostActivity> host;
    protected final Events events = new Events();

    @Before
    public void startHost() throws Exception {
        host = HostExample.start();
        // Statics outlive a test in Robolectric's sandbox: the root view group would stay on the
        // first test's activity, and SDKs would stay initialized.
        setStatic(Globals.class, "m_rootViewGroup", null);
        setStatic(UnityAds.class, "s_initialized", false);
        AdMobSdk.setConfig(null);
        AdsSettings.setAudioMuted(false);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected AdsSdk newAds(String network, int type) throws Exception {
        AdsSdk ads = new AdsSdk(network, type);
        ads.setListener(events);
        return ads;
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Plays a rewarded ad of the network to its end, then loads and shows a second one; returns the
     * adapter showing it.
     */
    protected Object showSecondRewardedAd(String network, String config, long adMillis) throws Exception {
        AdsSdk ads = newAds(network, 2);
        ads.load(config);
        idle();
        ads.show();
        idleFor(adMillis);
        ads.load(config);
        idle();
        ads.show();
        idle();
        return ReflectionHelpers.getField(ads, "m_adsSdk");
    }

    /** Starts an activity over the host, as an ad's own activity starts. */
    protected static ActivityController<Activity> startAdActivity() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** The force-close button laid over the activity, or null. */
    protected static Button forceCloseButton(Activity activity) {
        ViewGroup decor = (ViewGroup)activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Button) {
                return (Button)decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Records every event as a short word; the last dismissal results are kept. */
    public static class Events implements AdsSdk.Listener {
        private final List<String> log = new ArrayList<>();
        public Map<String, Object> results;

        /** The events since the last call. */
        public List<String> take() {
            List<String> taken = new ArrayList<>(log);
            log.clear();
            return taken;
        }

        public void onAdReady(boolean rewarded) { log.add("ready " + rewarded); }
        public void onAdError(AdsSdkConstants.Error error) { onAdError(error.code(), error.message()); }
        public void onAdError(int code, String message) { log.add("error " + code); }
        public void onAdShown() { log.add("shown"); }
        public void onAdHidden(boolean rewarded) { log.add("hidden " + rewarded); }
        public void onClick() { log.add("click"); }
        public void onAdSizeChanged(int left, int height) { log.add("size " + left + " " + height); }
        public void onAdExpanded() { log.add("expanded"); }
        public void onAdCollapsed() { log.add("collapsed"); }

        public void onAdDismissedResults(Map<String, Object> results) {
            log.add("dismissed");
            this.results = results;
        }
    }
}
