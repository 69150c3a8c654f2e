package com.cydevan.beacon.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad of one network, driven by AdsSdk on the UI thread. Events go to the listener AdsSdk sets
 * at construction and again before each load.
 */
public abstract class AdsSdkBase {
    public interface Listener {
        void onAdReady(boolean rewarded);
        void onAdError(AdsSdkConstants.Error error);
        void onAdError(int code, String message);
        void onAdShown();
        void onAdHidden(boolean rewarded);
        void onClick();
        void onAdSizeChanged(int left, int height);
        void onAdExpanded();
        void onAdCollapsed();
        void onAdDismissedResults(Map<String, Object> results);
    }

    protected Listener m_listener;

    public void setListener(Listener listener) {
        m_listener = listener;
    }

    public abstract void load(HashMap<String, String> config);

    public abstract void show();

    public abstract void hide();

    public abstract void poke();

    public abstract void destroy();

    public void onResume() {
    }

    public void onPause() {
    }
}
