/*
 * Base for ad adapters that measures how long a full-screen ad was up and how much of that time
 * the app spent in the background. The call order is trackAdShowStartTime when the ad shows, then
 * invokeAdDismissedResultsListener when it closes. The first resets the counters and registers
 * activity lifecycle callbacks. The second unregisters them, closes any open background interval
 * and sends the built results to m_listener. Background time is the uptime between the tracked
 * activity stopping and starting again. AdDismissalResultBuilder holds completion and force-close
 * flags and combines them with these timings into a six-key map.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cydevan.beacon.Globals;

import java.util.HashMap;
import java.util.Map;

abstract class AdsAdapterBase extends AdsSdkBase {
    /**
     * Log tag; subclasses replace it through initWithTag.
     */
    protected String m_tag = "AdsAdapterBase";

    // Keys of the ad dismissal results
    private static final String KEY_COMPLETED = "completed";
    private static final String KEY_FORCE_CLOSE_CLICKED = "forceCloseClicked";
    private static final String KEY_FORCE_CLOSE_SHOWN = "forceCloseShown";
    private static final String KEY_FORCE_CLOSE_DELAY = "forceCloseDelay";
    private static final String KEY_AD_DURATION = "adDuration";
    private static final String KEY_BACKGROUND_DURATION = "backgroundDuration";

    /**
     * Zero means no show was tracked, which makes build report an ad duration of 0.
     */
    private long adShowStartTime;
    private long totalBackgroundTime;
    /**
     * Zero means no open background interval; otherwise it is the uptime at which the tracked
     * activity stopped.
     */
    private long lastPauseTime;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Adds the open interval and clears the mark so it is not counted twice; e.g. a stop at 10000
     * ms and a start at 13500 ms add 3500 ms.
     */
    private void accumulateBackgroundTime() {
        if (lastPauseTime > 0) {
            final long backgroundTime = SystemClock.uptimeMillis() - lastPauseTime;
            totalBackgroundTime += backgroundTime;
            lastPauseTime = 0;
        }
    }

    private void startBackgroundTracking() {
        //We are tracking if the app goes to background between "show" and full ad dismiss.
        if (lifecycleCallbacks != null) return;

        // adActivity starts null, so the first activity started after registration becomes the
        // tracked one, and only its stop and start events count.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            private Activity adActivity;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
                // Not used (see onActivityStarted for detection)
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                //We will assume that first activity which starts is the ad, then afterwards it might go to the background when clicking the X. Note activities have overlapping lifecycle
                if (lastPauseTime > 0 && activity == adActivity) {
                    // The tracked activity came back after a stop, which closes the background
                    // interval.
                    accumulateBackgroundTime();
                }
                if (adActivity == null) {
                    adActivity = activity;
                }
            }
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Not used
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Not used
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Stops of any other activity are ignored, so only time away from the tracked
                // activity is counted.
                if (activity == adActivity) {
                    lastPauseTime = SystemClock.uptimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                // Not used
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Not used (stopped is enough)
            }
        };

        try {
            // If registration throws, lifecycleCallbacks is already non-null, so no background
            // time is recorded for this show and a repeat start returns early until
            // stopBackgroundTracking clears it.
            Globals.getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
            Log.e(m_tag, "Failed to register lifecycle callbacks for background tracking", e);
        }
    }

    private void stopBackgroundTracking() {
        // If we're currently tracking background time (app paused but not resumed),
        // accumulate that time before returning control to the parent.
        if (lastPauseTime > 0) {
            // Closes an interval still open at dismissal, e.g. when the tracked activity is
            // stopped as the ad closes.
            accumulateBackgroundTime();
        }

        if (lifecycleCallbacks != null) {
            try {
                Globals.getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception e) {
                Log.e(m_tag, "Failed to unregister lifecycle callbacks", e);
            }
            // Clearing the field lets the next trackAdShowStartTime register a fresh set of
            // callbacks with a new tracked activity.
            lifecycleCallbacks = null;
        }
    }

    public void trackAdShowStartTime() {
        // A repeat call before dismissal resets the counters but keeps the existing callbacks and
        // the activity they already track.
        adShowStartTime = SystemClock.uptimeMillis();
        totalBackgroundTime = 0;
        lastPauseTime = 0;
        //Start tracking for background
        startBackgroundTracking();
    }

    public long getAdShowStartTime() {
        return adShowStartTime;
    }

    public void initWithTag(final String tag) {
        m_tag = tag;
    }

    public void invokeAdDismissedResultsListener(final AdsAdapterBase.AdDismissalResultBuilder builder) {
        // Tracking stops before the listener check, so the callbacks are removed even when no
        // listener is set.
        stopBackgroundTracking();
        if (m_listener != null) {
            final long startTimeValue = getAdShowStartTime();
            // Durations are measured at this moment, so the ad duration runs up to the dismissal
            // callback.
            final Map<String, Object> results = builder.build(startTimeValue, totalBackgroundTime);

            m_listener.onAdDismissedResults(results);
            if (Globals.IS_DEBUG_BUILD) {
                Log.d(m_tag, "onAdDismissedResults called with Results: " + results);
            }
        }
    }

    //Static Helper Method for the extending classes
    public static AdDismissalResultBuilder newAdDismissalResult() {
        // Unset fields report false or 0.
        return new AdDismissalResultBuilder();
    }

    public static class AdDismissalResultBuilder {
        private boolean completed = false;
        private boolean forceCloseClicked = false;
        private boolean forceCloseShown = false;
        private long forceCloseShownTimestamp = 0;

        public AdDismissalResultBuilder completed(final boolean completed) {
            this.completed = completed;
            return this;
        }

        public AdDismissalResultBuilder forceCloseClicked(final boolean forceCloseClicked) {
            this.forceCloseClicked = forceCloseClicked;
            return this;
        }

        public AdDismissalResultBuilder forceCloseShown(final boolean forceCloseShown) {
            this.forceCloseShown = forceCloseShown;
            return this;
        }

        public AdDismissalResultBuilder forceCloseShownTimestamp(final long timestamp) {
            this.forceCloseShownTimestamp = timestamp;
            return this;
        }

        /**
         * A null controller leaves the current values; otherwise all three force-close fields are
         * overwritten from it.
         */
        public AdDismissalResultBuilder fromForceCloseController(ForceCloseController forceCloseController) {
            if (forceCloseController != null) {
                this.forceCloseClicked = forceCloseController.isForceCloseClicked();
                this.forceCloseShown = forceCloseController.wasShown();
                this.forceCloseShownTimestamp = forceCloseController.getShownTimestamp();
            }
            return this;
        }

        /**
         * All times are SystemClock.uptimeMillis values in milliseconds; e.g. a start at 5000, the
         * button shown at 10000 and a build at 20000 give forceCloseDelay 5000 and adDuration
         * 15000.
         */
        public Map<String, Object> build(final long adShowStartTime, final long totalBackgroundTime) {
            final long now = SystemClock.uptimeMillis();
            final long durationMs = adShowStartTime > 0 ? now - adShowStartTime : 0;
            final long forceCloseDelayMs;
            // If that button was never shown, the forceCloseShownTimestamp is 0 and the delay will be reported as 0
            if (forceCloseShown && adShowStartTime > 0 && forceCloseShownTimestamp > 0) {
                // Calculate absolute delay using timestamps: when the button was actually shown minus when the ad show began,
                // instead of using the actual delay configured by the controller.
                forceCloseDelayMs = forceCloseShownTimestamp - adShowStartTime;
            } else {
                // Also 0 when no show start was tracked, even if the button was shown.
                forceCloseDelayMs = 0;
            }
            // Booleans and longs are stored boxed, so readers get Boolean and Long values.
            final Map<String, Object> results = new HashMap<>();

            results.put(AdsAdapterBase.KEY_COMPLETED, completed);
            results.put(AdsAdapterBase.KEY_FORCE_CLOSE_CLICKED, forceCloseClicked);
            results.put(AdsAdapterBase.KEY_FORCE_CLOSE_SHOWN, forceCloseShown);
            results.put(AdsAdapterBase.KEY_FORCE_CLOSE_DELAY, forceCloseDelayMs);
            results.put(AdsAdapterBase.KEY_AD_DURATION, durationMs);
            // Passed in by the caller, not measured by the builder.
            results.put(AdsAdapterBase.KEY_BACKGROUND_DURATION, totalBackgroundTime);
            return results;
        }
    }
}
