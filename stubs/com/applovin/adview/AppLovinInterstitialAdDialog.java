// Stand-in for the AppLovin SDK's interstitial dialog: it shows a loaded ad as StandInFullScreenAd
// describes.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog extends StandInFullScreenAd {
    private final Context context;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * With no playback listener setter here, playback callbacks never fire for this dialog.
     */
    public void showAndRender(AppLovinAd ad) {
        present(context, ad);
    }
}
