/*
 * Lets an ad show a force-close button after a configured delay and report how the ad was
 * dismissed. A config map sets whether the button is enabled and its delay. Subclasses call
 * showDelayedForceCloseIfEnabled to show it and handle clicks in onForceCloseButtonClicked. On
 * dismissal they report completion and click state to the listener.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

abstract class ForceClosableAd extends AdsSdkBase {

    private static final String KEY_FORCE_CLOSE_ENABLED = "forceCloseEnabled";
    private static final String KEY_FORCE_CLOSE_DELAY = "forceCloseDelay";
    private static final String KEY_FORCE_CLOSE_CLICKED = "forceCloseClicked";
    private static final String KEY_COMPLETED = "completed";

    private ForceCloseButton m_forceCloseButton = new ForceCloseButton(false);
    private String m_tag = "ForceClosableAd";

    private int m_forceCloseDelay;
    private boolean m_isForceCloseEnabled = false;

    public ForceClosableAd(String adTag) {
        super();
        m_tag = adTag;
        // Clicks go to the subclass's handler, while isForceCloseClicked reads the same button's
        // clicked state.
        m_forceCloseButton.addOnClickListener(this::onForceCloseButtonClicked);
    }

    protected void applyForceCloseConfig(Map<String, String> config) {
        // Missing keys mean disabled with a delay of 35, and a non-numeric delay makes parseInt
        // throw NumberFormatException.
        setForceCloseEnabled(Boolean.parseBoolean(config.getOrDefault(KEY_FORCE_CLOSE_ENABLED, "false")));
        setForceCloseDelay(Integer.parseInt(config.getOrDefault(KEY_FORCE_CLOSE_DELAY, "35")));
    }

    protected boolean isForceCloseClicked() {
        return m_forceCloseButton.isClicked();
    }

    protected void setForceCloseDelay(int forceCloseDelay) {
        m_forceCloseDelay = forceCloseDelay;
    }

    protected void setForceCloseEnabled(boolean forceCloseEnabled) {
        m_isForceCloseEnabled = forceCloseEnabled;
    }

    protected void showDelayedForceCloseIfEnabled() {
        // With force close disabled the button is never shown, so isForceCloseClicked stays at the
        // button's own state.
        if (m_isForceCloseEnabled) {
            m_forceCloseButton.showWithDelay(m_forceCloseDelay);
        }
    }

    abstract void onForceCloseButtonClicked();

    // Uses onAdDismissedResults when the listener has it, otherwise falls back to onAdHidden, as it
    // also does when that call fails
    protected void invokeAdDismissedResultsListener(boolean completed, boolean forceCloseClicked) {
        if (m_listener != null) {
            try {
                // getMethod finds only public methods whose single parameter is declared exactly
                // as Map.
                Method onAdDismissedResults = m_listener.getClass().getMethod("onAdDismissedResults", Map.class);
                // For example, completed true and no click gives an immutable map {completed=true,
                // forceCloseClicked=false}.
                var result = Map.of(KEY_COMPLETED, completed, KEY_FORCE_CLOSE_CLICKED, forceCloseClicked);
                onAdDismissedResults.invoke(m_listener, result);
                Log.d(m_tag, "onAdDismissedResults called with Results, completed: " + completed + ", forceCloseClicked: " + forceCloseClicked);
            } catch (NoSuchMethodException e) {
                m_listener.onAdHidden(completed);
                Log.d(m_tag, "onAdDismissedResults called with the old method onAdHidden, completed: " + completed);
            } catch (Exception e) {
                Log.e(m_tag, "Error invoking onAdDismissedResults", e);
                m_listener.onAdHidden(completed);
            }
        }
    }
}
