// Stand-in for the AppLovin SDK's banner view: a view of the banner size, empty until it is handed an
// ad to render, which it shows as a placeholder (the ad's zone as white text on dark blue). A tap on
// it reports that ad as clicked.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private static final String TAG = "AppLovinAdView";
    private AppLovinAdClickListener clickListener;
    private final TextView label;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        Log.d(TAG, "size " + size);
        final float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int)(size.width * density + 0.5f));
        setMinimumHeight((int)(size.height * density + 0.5f));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        });
    }

    public void renderAd(AppLovinAd ad) {
        Log.d(TAG, "renderAd " + ad.getZoneId());
        this.ad = ad;
        label.setText(ad.getZoneId());
        setBackgroundColor(Color.rgb(0x1a, 0x23, 0x7e));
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
