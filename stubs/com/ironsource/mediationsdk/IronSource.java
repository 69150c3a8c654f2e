// Stand-in for the ironSource SDK's static entry point: logs the mediation type and makes a fresh
// bidding token locally on each call.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class IronSource {
    private static final String TAG = "IronSource";

    public static void setMediationType(String mediationType) {
        Log.d(TAG, "setMediationType " + mediationType);
    }

    public static String getISDemandOnlyBiddingData(Context context) {
        Log.d(TAG, "getISDemandOnlyBiddingData");
        return "is." + UUID.randomUUID();
    }
}
