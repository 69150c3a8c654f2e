/*
 * Full-screen overlay drawn over a VideoView for a video ad. It builds its controls from a layout
 * resource found by name, reads its options from the ad config JSON, and drives a skip countdown
 * and a fading progress toolbar. The host supplies the link and skip actions through setters,
 * calls startTimers once the duration is known, and calls updatePosition as playback advances.
 * Skipping becomes possible when the countdown reaches zero. The back key is always consumed, and
 * it runs the skip action only while the skip button is visible.
 */
package com.cydevan.beacon.ads;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class VideoAdsUI extends RelativeLayout
{
    /**
     * Read only for its duration.
     */
    private final VideoView m_player;

    private final View m_toolbar;
    private final TextView m_timerLabel;
    private final ProgressBar m_progressBar;
    private final ImageButton m_skipButton;
    private TextView m_skipLabel;
    /**
     * Milliseconds before skipping is allowed. -1 means never skippable, 0 means skippable at
     * once, and startTimers caps the value at the video duration.
     */
    private int m_skipInterval;
    /**
     * Remaining countdown in milliseconds; updatePosition lets it only decrease.
     */
    private int m_skipTimer;

    private Runnable m_linkClickRunnable;
    private Runnable m_skipClickRunnable;

    /**
     * The toolbar starts hidden; the flag flips at the start of each fade, not at its end.
     */
    private boolean m_toolbarHidden = true;
    /**
     * Non-null only while a fade is running.
     */
    private AlphaAnimation m_toolbarAnimation;

    public VideoAdsUI(Context context, VideoView player, JSONObject adConfig) {
        super(context);

        m_player = player;

        boolean userClosable = false;
        boolean linkDisabled = false;
        boolean rewardable = false;
        m_skipInterval = 0; // ms
        if (adConfig != null) {
            try {
                if (adConfig.has("userClosable")) {
                    userClosable = adConfig.getBoolean("userClosable");
                }
                if (adConfig.has("linkDisabled")) {
                    linkDisabled = adConfig.getBoolean("linkDisabled");
                }
                // For example, userClosable with minViewTimeSeconds 5 gives 5000. userClosable
                // without that key gives 0, an immediate skip. A non-closable ad gives -1.
                if (userClosable) {
                    if (adConfig.has("minViewTimeSeconds")) {
                        // convert seconds to ms
                        m_skipInterval = adConfig.getInt("minViewTimeSeconds") * 1000;
                    }
                } else {
                    m_skipInterval = -1;
                }
                if (adConfig.has("rewardable"))
                    rewardable = adConfig.getBoolean("rewardable");
            } catch (JSONException e) {
                // malformed values keep the defaults read so far
            }
        }

        m_skipTimer = m_skipInterval;

        // The layout, and the drawable below, are looked up by name at runtime, and their views
        // are found by tag rather than by id.
        int layoutResId = getContext().getResources().getIdentifier("cydevan_ads_video_layout", "layout", getContext().getPackageName());
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);

        ImageButton link = findViewWithTag("goto_btn");

        if (!linkDisabled) {
            link.setOnClickListener(v -> runLinkClick(v));
        } else {
            link.setVisibility(View.GONE);
            // A disabled link is hidden and also removed from the hierarchy.
            removeView(link);
        }

        m_toolbar = findViewWithTag("progress_toolbar");
        m_timerLabel = m_toolbar.findViewWithTag("progress_timer");
        m_progressBar = m_toolbar.findViewWithTag("progress_bar");

        m_skipButton = findViewWithTag("skip_btn");
        m_skipLabel = findViewWithTag("skip_timer");

        // Rewardable ads swap the skip button's image for the close button selector.
        if (rewardable) {
            String skipButton_str = "cydevan_ads_close_btn_selector";
            int skipButton_id = getContext().getResources().getIdentifier(skipButton_str, "drawable", getContext().getPackageName());
            m_skipButton.setImageResource(skipButton_id);
        }

        // For unskippable ads the countdown label is dropped and the button gets no click
        // listener. enableSkip then returns early, so this class never shows the button.
        if (m_skipInterval >= 0) {
            m_skipButton.setOnClickListener(v -> runSkipClick(v));
        } else {
            m_skipLabel.setVisibility(View.GONE);
            removeView(m_skipLabel);
            m_skipLabel = null;
        }

        // Focus is needed so that onKeyDown receives the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // A positive interval shows the countdown; zero enables skipping immediately.
        if(m_skipInterval  > 0) {
            updateSkipLabel();
        } else if(m_skipInterval == 0) {
            enableSkip();
        }
    }

    /**
     * The skip button's visibility serves as the skippable flag, for both the back key and
     * callers.
     */
    public boolean canSkip() {
        return m_skipButton.getVisibility() == View.VISIBLE;
    }

    public void changeVisibility() {
        // Show toolbar (if ad does have a duration)
        if (m_toolbarHidden && m_player.getDuration() <= 0) {
            return;
        }

        float fromAlpha;
        float toAlpha;

        if (m_toolbarHidden) {
            m_toolbarHidden = false;
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        } else {
            m_toolbarHidden = true;
            fromAlpha = 1.0f;
            toAlpha = 0.0f;
        }

        // A running animation is cancelled and the new one starts from its current alpha
        if (m_toolbarAnimation != null) {
            // The old listener is detached first, so the cancelled fade's end callback cannot hide
            // the toolbar or clear the new animation.
            m_toolbarAnimation.setAnimationListener(null);
            Transformation transformation = new Transformation();
            // The current alpha is sampled so that reversing mid-fade continues from the visible
            // level instead of jumping.
            m_toolbarAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            fromAlpha = transformation.getAlpha();

            m_toolbarAnimation.cancel();
        }

        m_toolbarAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        m_toolbarAnimation.setDuration(200);
        m_toolbarAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the fade-out to finish; INVISIBLE keeps the toolbar's layout
                // space.
                if(m_toolbarHidden)
                    m_toolbar.setVisibility(View.INVISIBLE);

                m_toolbarAnimation = null;
            }
        });

        // Made visible before the fade-in so the animation can be seen.
        if(!m_toolbarHidden)
            m_toolbar.setVisibility(View.VISIBLE);

        m_toolbar.startAnimation(m_toolbarAnimation);
    }

    /**
     * One-shot: the label is removed and the button shown, and later calls do nothing because the
     * label is null.
     */
    public void enableSkip() {
        if(m_skipLabel == null)
            return;

        m_skipLabel.setVisibility(View.GONE);
        removeView(m_skipLabel);
        m_skipLabel = null;

        m_skipButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back is consumed even when it cannot skip, so the ad cannot be left through the back
            // key before the skip is enabled.
            case KeyEvent.KEYCODE_BACK:
                if (canSkip() && m_skipClickRunnable != null) {
                    m_skipClickRunnable.run();
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setOnLinkRunnable(Runnable r) {
        m_linkClickRunnable = r;
    }

    public void setOnSkipRunnable(Runnable r) {
        m_skipClickRunnable = r;
    }

    public void startTimers() {
        // For example, an interval of 5000 with a 3000 ms video becomes 3000. An interval of 0 or
        // -1 stays as it is for any longer video.
        m_skipInterval = Math.min(m_player.getDuration(), m_skipInterval);

        m_skipTimer = m_skipInterval;

        if(m_skipInterval > 0)
            updateSkipLabel();
    }

    public void updatePosition(int position, int duration) {
        if(m_skipLabel != null) {
            // The minimum keeps the countdown from rising if the position jumps back. For example,
            // an interval of 5000 at position 1200 gives 3800, shown as 4.
            m_skipTimer = Math.min(m_skipTimer, m_skipInterval - position);

            // Once the countdown reaches zero, enableSkip removes the label, and the following
            // updateSkipLabel returns early.
            if(m_skipTimer <= 0)
                enableSkip();

            updateSkipLabel();
        }

        updateTimer(position, duration);
    }

    private void updateTimer(int position, int duration) {
        if(m_toolbar.getVisibility() == View.VISIBLE) {
            if(duration > 0) {
                // Integer division truncates. For example, a duration of 95000 at position 20000
                // leaves 75 s, shown as "1:15".
                int seconds_total = (duration - position) / 1000;

                final String time = String.format(Locale.ROOT, "%d:%02d", seconds_total / 60, seconds_total % 60);
                m_timerLabel.setText(time);

                // Progress is scaled to parts per thousand; 20000 of 95000 gives 210.
                m_progressBar.setProgress((int) ((double) position / duration * 1000.0));
            }
        }
    }

    void runLinkClick(View view)
    {
        if (null != m_linkClickRunnable) {
            m_linkClickRunnable.run();
        }
    }

    void runSkipClick(View view)
    {
        if (null != m_skipClickRunnable) {
            m_skipClickRunnable.run();
        }
    }

    private void updateSkipLabel()
    {
        if (null == m_skipLabel) {
            return;
        }

        if (m_skipTimer > 0) {
            // Rounded to whole seconds, so 3800 shows "4" and 3400 shows "3".
            String txt = "" + Math.round(m_skipTimer / 1000.0);
            m_skipLabel.setText(txt);
        }
    }
}
