// Stand-in for the Mintegral bidding manager: makes a fresh buyer token locally on each call.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class BidManager {
    public static String getBuyerUid(Context context) {
        Log.d("BidManager", "getBuyerUid");
        return "mb." + UUID.randomUUID();
    }
}
