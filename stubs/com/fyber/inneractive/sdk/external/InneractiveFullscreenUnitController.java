// Stand-in for the Fyber Marketplace SDK's full-screen controller: a shown ad makes its impression,
// plays for AD_MILLIS, completes its video, rewards, and is dismissed. Events are posted to the
// main looper.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.util.Log;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    public static final long AD_MILLIS = 30000;
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullscreenVideoContentController content;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void show(Activity activity) {
        Log.d("InneractiveFullscreenUnitController", "show");
        InneractiveAdSpot shown = spot;
        shown.ready = false;
        InneractiveAdManager.s_handler.post(() -> listener.onAdImpression(shown));
        InneractiveAdManager.s_handler.postDelayed(() -> {
            if (content.listener != null) {
                content.listener.onCompleted();
            }
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(shown);
            }
            listener.onAdDismissed(shown);
        }, AD_MILLIS);
    }
}
