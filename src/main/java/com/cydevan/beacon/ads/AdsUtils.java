/*
 * Turns a flat JSON object string into a key-to-string HashMap, keeping whatever was read before a
 * failure.
 */
package com.cydevan.beacon.ads;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class AdsUtils {
    public AdsUtils() {
    }

    public static HashMap<String, String> jsonToMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // If parsing or any getString throws, the catch ends the loop and the map is
                // returned with the entries already put, or empty.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            Log.e("AdsUtils","Failed to parse config" + jsonString);
        }
        return map;
    }
}
