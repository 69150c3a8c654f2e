// Stand-in for the ironSource ads SDK's entry point: initialization succeeds, posted to the main
// looper.
package com.unity3d.ironsourceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IronSourceAds {
    public static void init(Context context, InitRequest request, InitListener listener) {
        Log.d("IronSourceAds", "init " + request.appKey);
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
