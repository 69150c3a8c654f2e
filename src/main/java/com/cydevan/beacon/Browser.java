/*
 * Opens a URL in a custom tab on the current activity. When that throws, it falls back to a plain
 * VIEW intent, and when that also fails it only logs.
 */
package com.cydevan.beacon;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import unnamed.CustomTabBuilder;

class Browser {
  public Browser() {
  }

  public static void open(String uri) {
    final Uri uriObject = Uri.parse(uri);
    try {
      CustomTabBuilder intentBuilder = new CustomTabBuilder();
      final Intent intent = intentBuilder.intent;
      intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 2);
      intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
      intentBuilder.build().launchUrl(Globals.getActivity(), uriObject);
    } catch (Exception e) {
      try {
        // Fall back on just opening the url using the OS default (chooser)
        Intent intent = new Intent("android.intent.action.VIEW", uriObject);
        Globals.getActivity().startActivity(intent);
      } catch (Exception f) {
        // No browser window could be opened
        Log.d("Browser", "Failed to start browser activity", f);
      }
    }
  }
}
