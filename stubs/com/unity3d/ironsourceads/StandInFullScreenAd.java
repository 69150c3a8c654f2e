// Part of the ironSource ads stand-in (no class of the SDK): the load and show its interstitial and
// rewarded ads share. A load with an instance id succeeds (with or without a bid response); a shown
// ad reports shown, plays for AD_MILLIS, then (rewarded) earns its reward and is dismissed. An ad
// shows once. Everything is posted to the main looper.
package com.unity3d.ironsourceads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.function.Consumer;

public abstract class StandInFullScreenAd {
    public static final long AD_MILLIS = 30000;
    private static final Handler s_handler = new Handler(Looper.getMainLooper());
    private final String instanceId;
    private boolean shown;

    protected StandInFullScreenAd(String instanceId) {
        this.instanceId = instanceId;
    }

    public static <T extends StandInFullScreenAd> void load(T ad, String adm, Consumer<T> loaded, Consumer<IronSourceError> failed) {
        final String instanceId = ((StandInFullScreenAd)ad).instanceId;
        Log.d(ad.getClass().getSimpleName(), "load " + instanceId + (adm != null && !adm.isEmpty() ? " from bid" : ""));
        s_handler.post(() -> {
            if (instanceId == null || instanceId.isEmpty()) {
                failed.accept(new IronSourceError(510, "Missing instance id"));
            } else {
                loaded.accept(ad);
            }
        });
    }

    public boolean isReadyToShow() {
        return !shown;
    }

    protected void present(Runnable onShown, Runnable onReward, Runnable onDismissed, Consumer<IronSourceError> onFailed) {
        Log.d(getClass().getSimpleName(), "show " + instanceId);
        if (shown) {
            s_handler.post(() -> onFailed.accept(new IronSourceError(509, "Ad already shown")));
            return;
        }
        shown = true;
        s_handler.post(onShown);
        s_handler.postDelayed(() -> {
            if (onReward != null) {
                onReward.run();
            }
            onDismissed.run();
        }, AD_MILLIS);
    }
}
