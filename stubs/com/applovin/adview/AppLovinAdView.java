// Stand-in for the AppLovin SDK's banner view: an empty view of the banner size. It is handed no
// ad to render, so a tap on it reports a click with no ad.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private static final String TAG = "AppLovinAdView";
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        Log.d(TAG, "size " + size);
        final float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int)(size.width * density + 0.5f));
        setMinimumHeight((int)(size.height * density + 0.5f));
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.adClicked(null);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        Log.d(TAG, "setAdLoadListener " + listener);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        Log.d(TAG, "setAdViewEventListener " + listener);
    }
}
