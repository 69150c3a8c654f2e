// Stand-in for the AppLovin SDK's ad service: a load of a zone id succeeds, one without fails. The
// result is posted to the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinAdService {
    static final int ERROR_NO_ZONE = -1;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        Log.d("AppLovinAdService", "loadNextAdForZoneId " + zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(ERROR_NO_ZONE);
            } else {
                listener.adReceived(() -> zoneId);
            }
        });
    }
}
