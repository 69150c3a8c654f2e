/*
 * Wraps one ForceCloseButton with settings read from an ad call's arguments and forwards its
 * clicks to a single callback. applyForceCloseConfig stores the enabled flag and delay, and
 * showDelayedForceCloseIfEnabled either starts the delayed button or clears earlier click state.
 * disable drops the button reference, so no button-backed method may be called afterwards.
 */
package com.cydevan.beacon.ads;

import java.util.Map;

class ForceCloseController {
    private static final String KEY_FORCE_CLOSE_ENABLED = "forceCloseEnabled";
    private static final String KEY_FORCE_CLOSE_DELAY = "forceCloseDelay";

    private boolean m_isForceCloseEnabled = false;
    private int m_forceCloseDelay = 0;
    private ForceCloseButton m_forceCloseButton;
    private Runnable m_onForceCloseCallback;

    public ForceCloseController() {
        m_forceCloseButton = new ForceCloseButton(false);
        // The field is read at click time, so a callback set after construction still runs.
        m_forceCloseButton.addOnClickListener(() -> {
            if(m_onForceCloseCallback != null) {
                m_onForceCloseCallback.run();
            }
        });
    }

    public void applyForceCloseConfig(Map<String, String> adCallArgs) {
        // parseBoolean is true only for "true", ignoring case; a missing key gives false.
        setForceCloseEnabled(Boolean.parseBoolean(adCallArgs.get(KEY_FORCE_CLOSE_ENABLED)));
        String forceCloseDelayString = adCallArgs.get(KEY_FORCE_CLOSE_DELAY);

        // 35s is used as default fallback value
        setForceCloseDelay(forceCloseDelayString != null ? Integer.parseInt(forceCloseDelayString) : 35);
    }

    public void disable() {
        m_forceCloseButton.disable();
        m_forceCloseButton = null;
        m_onForceCloseCallback = null;
    }

    public long getShownTimestamp() {
        return m_forceCloseButton.getShownTimestamp();
    }

    public boolean isForceCloseClicked() {
        return m_forceCloseButton.isClicked();
    }

    public void setForceCloseDelay(int delay) {
        m_forceCloseDelay = delay;
    }

    public void setForceCloseEnabled(boolean isForceCloseEnabled) {
        m_isForceCloseEnabled = isForceCloseEnabled;
    }

    public void setOnForceCloseCallback(Runnable callback) {
        m_onForceCloseCallback = callback;
    }

    public void showDelayedForceCloseIfEnabled() {
        if(m_isForceCloseEnabled) {
            // The stored delay and flag come from the last applyForceCloseConfig or setter calls.
            m_forceCloseButton.showWithDelay(m_forceCloseDelay);
        } else {
            // A show without the button keeps nothing of an earlier show's click.
            m_forceCloseButton.reset();
        }
    }

    public boolean wasShown() {
        return m_forceCloseButton.wasShown();
    }
}
