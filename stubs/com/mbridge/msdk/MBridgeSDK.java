// Stand-in for the Mintegral SDK: it logs the privacy settings it gets; initialization succeeds
// when the configuration holds an app id and an app key, and fails otherwise. The result is posted
// to the main looper.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static final String TAG = "MBridgeSDK";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        Log.d(TAG, "setConsentStatus " + status);
    }

    public void setDoNotTrackStatus(Context context, boolean status) {
        Log.d(TAG, "setDoNotTrackStatus " + status);
    }

    public void setCoppaStatus(Context context, boolean status) {
        Log.d(TAG, "setCoppaStatus " + status);
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        Log.d(TAG, "init " + config.get("appId"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isEmpty(config.get("appId")) || isEmpty(config.get("appKey"))) {
                listener.onInitFail("Missing app id or app key");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
