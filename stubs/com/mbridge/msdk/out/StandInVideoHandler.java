// Part of the Mintegral stand-in (no class of the SDK): the load and show its full-screen handlers
// share. A load of a unit id succeeds (with or without a bid response); a shown ad reports shown,
// plays for AD_MILLIS and closes watched through. An ad shows once per load. Everything is posted
// to the main looper.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class StandInVideoHandler {
    public static final long AD_MILLIS = 30000;
    private static final Handler s_handler = new Handler(Looper.getMainLooper());
    final MBridgeIds ids;
    private boolean ready;

    StandInVideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    void request(String bid) {
        Log.d(getClass().getSimpleName(), "load " + ids + (bid != null ? " from bid" : ""));
        s_handler.post(() -> {
            ready = ids.getUnitId() != null && !ids.getUnitId().isEmpty();
            if (ready) {
                loaded();
            } else {
                loadFailed("Missing unit id");
            }
        });
    }

    boolean ready() {
        return ready;
    }

    public void playVideoMute(int mute) {
        Log.d(getClass().getSimpleName(), "playVideoMute " + mute);
    }

    void play() {
        Log.d(getClass().getSimpleName(), "show " + ids);
        if (!ready) {
            s_handler.post(() -> showFailed("Not ready"));
            return;
        }
        ready = false;
        s_handler.post(this::shown);
        s_handler.postDelayed(this::closed, AD_MILLIS);
    }

    abstract void loaded();

    abstract void loadFailed(String message);

    abstract void shown();

    abstract void showFailed(String message);

    abstract void closed();
}
