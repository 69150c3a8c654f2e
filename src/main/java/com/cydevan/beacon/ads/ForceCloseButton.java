/*
 * Overlays a close button on ad activities, and a click finishes every activity started since the
 * button was enabled. Enabling registers lifecycle callbacks. Each started activity other than
 * Globals.getActivity() is appended to activitiesChain, and the button moves to the decor view of
 * the newest one. showWithDelay starts a main-looper timer that pauses while the ad activity is
 * stopped and resumes when it starts again, then calls show to make the button visible. Destroying
 * the chain's root activity or clicking the button calls disable, which detaches the button,
 * clears the chain and unregisters the callbacks.
 */
package com.cydevan.beacon.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cydevan.beacon.Globals;

import java.util.ArrayList;
import java.util.List;

class ForceCloseButton {
    public interface OnClickListener {
        void onClick();
    }

    private boolean enabled;
    /**
     * Activities started while enabled, oldest first; index 0 is the root, and the last entry
     * hosts the button.
     */
    private final List<Activity> activitiesChain = new ArrayList<>();
    private Button button;
    private boolean isClicked;
    private boolean isPaused;
    private boolean wasShown;
    /**
     * Milliseconds still to wait before showing; each pause subtracts the time the timer ran since
     * resumeTime.
     */
    private long remainingDelayMillis;
    private long resumeTime;
    /**
     * Uptime of the last show call; reset sets it back to 0.
     */
    private long shownTimestamp;

    private final Handler showHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null while a delayed show is pending; runDelayedShow clears it after showing, which
     * turns pause and resume into no-ops.
     */
    private Runnable pendingShowRunnable;

    private final List<OnClickListener> onClickListeners = new ArrayList<>();

    // ad activity
    private Activity adActivity;

    // used to track app lifecycle state to correctly
    // manage the show timer and the button's parent activity
    // during ad activity start / stop / destroy events
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // ad activity started, either for the first time or returning from background
            if(activity == adActivity) {
                // ad activity detected, resume show timer
                resumeShowTimer();
            }

            // assume first started activity is our ad activity
            if(adActivity == null) {
                // This is set after the resume check, so the first start only records the
                // activity; the timer is already running from showWithDelay.
                adActivity = activity;
            }


            // The game's own activity never joins the chain, so the button is never moved onto it
            // from here.
            if(activity == Globals.getActivity()) return;

            // An activity started again on its return from the background is already in the chain.
            if(!activitiesChain.contains(activity)) activitiesChain.add(activity);
            // An activity that starts again keeps its place in the chain, but the button still
            // moves to the newest entry.
            setButtonViewParentToCurrentActivity();
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            //  ad activity stopped, pause show timer
            if(activity == adActivity) {
                pauseShowTimer();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Destroying the root activity (the first chain entry, or the game activity when the
            // chain is empty) ends the ad flow entirely.
            if(activity == getRootActivity()) {
                ForceCloseButton.this.disable();
                return;
            }

            activitiesChain.remove(activity);
            // After a removal, the button goes back to whatever is now the last chain entry.
            setButtonViewParentToCurrentActivity();
        }
    };


    public ForceCloseButton(boolean enabled) {
        // The chain is empty at construction, so the button is built with the game activity as its
        // context.
        initAndroidButton();
        // For a new instance enabled is already false, so passing false does nothing and no
        // callbacks are registered.
        setEnabled(enabled);
    }

    private static void handleClickEvent(ForceCloseButton forceClose, View v) {
        forceClose.performClick();
    }

    private static void runDelayedShow(ForceCloseButton forceClose) {
        forceClose.show();
        forceClose.pendingShowRunnable = null;
    }

    private Activity getCurrentActivity() {
        // Newest chain activity, or the game activity when the chain is empty.
        return activitiesChain.isEmpty() ? Globals.getActivity() : activitiesChain.get(activitiesChain.size() - 1);
    }

    private Activity getRootActivity() {
        return activitiesChain.isEmpty() ? Globals.getActivity() : activitiesChain.get(0);
    }

    private void initAndroidButton() {
        Context context = getCurrentActivity();

        button = new Button(context);

        Resources resources = context.getResources();
        // The drawable is looked up by name at runtime; getIdentifier returns 0 if it is absent.
        int resId = resources.getIdentifier("cydevan_ads_close_btn_selector", "drawable", context.getPackageName());
        button.setBackgroundResource(resId);

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        // 45dp button with 15dp top and start margins
        int buttonSize = (int)(45.0f * density + 0.5f);
        int margin = (int)(15.0f * density + 0.5f);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        params.gravity = Gravity.TOP | Gravity.START;
        params.topMargin = margin;
        params.setMarginStart(margin);

        button.setLayoutParams(params);
        // The button starts hidden and only show makes it visible.
        button.setVisibility(View.GONE);

        button.setOnClickListener(v -> handleClickEvent(this, v));
    }

    private void pauseShowTimer() {
        // Pausing applies only while a delayed show is pending, still running and has time left.
        if(pendingShowRunnable == null || isPaused || remainingDelayMillis <= 0) return;

        showHandler.removeCallbacks(pendingShowRunnable);

        long now = SystemClock.uptimeMillis();
        long startedForMillis = now - resumeTime;

        // Example: with 10000 ms remaining, resumed at uptime 1000 and stopped at 4000, 7000 ms
        // remain; the result never drops below 0.
        remainingDelayMillis = Math.max(0, remainingDelayMillis - startedForMillis);
        isPaused = true;
    }

    private void resumeShowTimer() {
        if(pendingShowRunnable == null || !isPaused) return;

        isPaused = false;
        resumeTime = SystemClock.uptimeMillis();

        // When no time is left, the show runs at once instead of being posted.
        if(remainingDelayMillis > 0) {
            showHandler.postDelayed(pendingShowRunnable, remainingDelayMillis);
        } else {
            pendingShowRunnable.run();
        }
    }

    /**
     * Both the old parent and the decor view are cast to FrameLayout. The view is removed first
     * because an Android view can have only one parent.
     */
    private void setButtonViewParentToCurrentActivity() {
        // rearrange button to new activity view
        if (button.getParent() != null) {
            ((FrameLayout)button.getParent()).removeView(button);
        }

        Activity currentActivity = getCurrentActivity();
        ((FrameLayout)currentActivity.getWindow().getDecorView()).addView(button);
    }

    public void addOnClickListener(OnClickListener listener) {
        onClickListeners.add(listener);
    }

    public void disable() {
        // A repeated disable does nothing, so lifecycle callbacks are unregistered at most once
        // per enable.
        if(!enabled) {
            return;
        }

        if(button.getParent() != null) {
            ((FrameLayout)button.getParent()).removeView(button);
        }

        enabled = false;
        activitiesChain.clear();
        adActivity = null;

        button.setVisibility(View.GONE);


        // This drops the pending delayed show along with any other message on this handler.
        showHandler.removeCallbacksAndMessages(null);

        // Unregisters from the same Application that enable registered with.
        Application app = Globals.getActivity().getApplication();
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Enabling only starts tracking activities; the button stays hidden until show.
     */
    public void enable() {
        if(enabled) {
            return;
        }

        enabled = true;

        Application app = Globals.getActivity().getApplication();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getShownTimestamp() {
        return shownTimestamp;
    }

    public boolean isClicked() {
        return isClicked;
    }

    /**
     * Listeners run before any activity is finished. isClicked stays true after disable until
     * reset or the next show.
     */
    public void performClick() {
        isClicked = true;

        for (OnClickListener listener : onClickListeners) {
            listener.onClick();
        }

        // finish every activity of the ad chain, newest first
        for(int i = activitiesChain.size() - 1; i >= 0; i--) {
            Activity activity = activitiesChain.get(i);
            // Activities already finishing are skipped.
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        disable();
    }

    public void removeOnClickListener(OnClickListener listener) {
        onClickListeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        if(enabled) {
            enable();
        } else {
            disable();
        }
    }

    public void show() {
        // Clears the previous click, records the shown time and makes sure tracking is on.
        isClicked = false;
        wasShown = true;
        shownTimestamp = SystemClock.uptimeMillis();

        // always enable force close button on show call
        enable();

        // With an empty chain there is no ad activity to host the button, so it stays hidden and
        // is only enabled.
        if(getCurrentActivity() != Globals.getActivity()) {
            setButtonViewParentToCurrentActivity();
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delay is in seconds: 35 becomes 35000 ms. Earlier state is reset and any earlier pending
     * show is cancelled before the new one is posted.
     */
    public void showWithDelay(int delay) {
        reset();

        // always enable force close button on show call
        enable();
        showHandler.removeCallbacksAndMessages(null);

        remainingDelayMillis = delay * 1000L;
        isPaused = false;

        pendingShowRunnable = () -> runDelayedShow(this);
        resumeTime = SystemClock.uptimeMillis();

        showHandler.postDelayed(pendingShowRunnable, remainingDelayMillis);
    }

    public boolean wasShown() {
        return wasShown;
    }

    /**
     * Clears click and shown state only; it does not hide the button or cancel a pending show.
     */
    public void reset() {
        isClicked = false;
        wasShown = false;
        shownTimestamp = 0;
    }
}
