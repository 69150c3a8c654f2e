// Stand-in for the Unity Ads metadata: entries set, then committed (logged) to the SDK.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        Log.d(getClass().getSimpleName(), "commit " + entries);
    }
}
