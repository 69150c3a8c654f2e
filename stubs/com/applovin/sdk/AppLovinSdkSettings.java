// Stand-in for the AppLovin SDK's settings: it logs the mute flag it is given.
package com.applovin.sdk;

import android.util.Log;

public final class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        Log.d("AppLovinSdkSettings", "setMuted " + muted);
    }
}
