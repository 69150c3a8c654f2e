// Part of the AppLovin SDK stand-in (no class of the SDK): the show its interstitial and
// incentivized interstitial share. A shown ad covers the screen in a dialog (a tap on it is a
// click), reports displayed, plays for AD_MILLIS, then ends its video fully watched and is hidden.
// Everything is posted to the main looper; listeners are read when each event happens.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public abstract class StandInFullScreenAd {
    public static final long AD_MILLIS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    AppLovinAdDisplayListener displayListener;
    AppLovinAdClickListener clickListener;
    AppLovinAdVideoPlaybackListener playbackListener;
    private Dialog dialog;

    void present(Context context, AppLovinAd ad) {
        Log.d(getClass().getSimpleName(), "show " + ad);
        handler.post(() -> {
            View content = new View(context);
            content.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            });
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(ad);
            }
        });
        handler.postDelayed(() -> {
            dialog.dismiss();
            if (playbackListener != null) {
                playbackListener.videoPlaybackEnded(ad, 100, true);
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        }, AD_MILLIS);
    }
}
