/*
 * Reports car connection changes together with the display the activity is shown on.
 * startObserving chooses automotive or projection connection data by system feature, checks the
 * main thread through ObservableData.assertMainThread, appends a CallbackAdapter observer to the
 * data's observer list by hand and activates it. observeCarConnectionState hands the listener to a
 * RunnableAdapter run on the UI thread. notifyCarConnectionChanged pairs an incoming connection
 * state with getCurrentDisplayState.
 */
package com.cydevan.beacon;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;

import java.util.Objects;

import unnamed.AutomotiveConnectionData;
import unnamed.ForeverObserver;
import unnamed.ObservableData;
import unnamed.ObserverEntry;
import unnamed.ObserverMap;
import unnamed.ProjectionConnectionData;

public class CarConnectionTracker {

  public interface Listener {
    void onChanged(int connectionState, int displayState);
  }

  /**
   * Display states passed to Listener.onChanged as its second argument.
   */
  private static final int DISPLAY_STATE_DEFAULT = 0;
  private static final int DISPLAY_STATE_EXTERNAL = 1;
  private static final int DISPLAY_STATE_UNKNOWN = 2;

  private static final String TAG = "CarConnectionTracker";

  public static void notifyCarConnectionChanged(Listener listener, Integer carConnectionState) {
    reportCarConnectionChanged(listener, carConnectionState);
  }

  public static void startCarConnectionObserver(Listener listener) {
    startObserving(listener);
  }

  /**
   * Only API 30 and above can ask the activity for its display. Older versions, or any exception
   * such as a null activity, give DISPLAY_STATE_UNKNOWN. A display id equal to
   * Display.DEFAULT_DISPLAY gives 0, and any other id gives 1.
   */
  private static int getCurrentDisplayState() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      int id;
      try {
        id = Globals.getActivity().getDisplay().getDisplayId();
      }
      catch (Exception e) {
        return DISPLAY_STATE_UNKNOWN;
      }
      if (id == Display.DEFAULT_DISPLAY) {
        return DISPLAY_STATE_DEFAULT;
      }
      return DISPLAY_STATE_EXTERNAL;
    }
    return DISPLAY_STATE_UNKNOWN;
  }

  /**
   * carConnectionState is unboxed for the callback, so it must not be null.
   */
  private static void reportCarConnectionChanged(Listener listener, Integer carConnectionState) {
    listener.onChanged(carConnectionState, getCurrentDisplayState());
  }

  private static void startObserving(Listener listener) {
    try {
      Activity activity = Globals.getActivity();
      // A missing activity becomes an exception, which the catch below turns into a warning.
      Objects.requireNonNull(activity);
      ObservableData connectionData;
      if (activity.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
        connectionData = new AutomotiveConnectionData();
      } else {
        connectionData = new ProjectionConnectionData(activity);
      }
      CallbackAdapter observer = new CallbackAdapter(listener, 5);
      ObservableData.assertMainThread("observeForever");
      ForeverObserver wrapper = new ForeverObserver(connectionData, observer);
      // Register the observer unless it is already registered
      ObserverMap observers = connectionData.observers;
      ObserverEntry existing = observers.getEntry(observer);
      Object previousValue = null;
      if (existing != null) {
        previousValue = existing.value;
      } else {
        ObserverEntry entry = new ObserverEntry(observer, wrapper);
        observers.size++;
        ObserverEntry last = observers.end;
        if (last == null) {
          observers.start = entry;
          observers.end = entry;
        } else {
          last.next = entry;
          entry.previous = last;
          observers.end = entry;
        }
      }
      // Activation runs only when no entry for this observer existed, so an already registered
      // observer is not activated again.
      if (previousValue == null) {
        wrapper.activeStateChanged(true);
      }
    } catch (Exception e) {
      Log.w(TAG, "Unable to observe car connection state", e);
    }
  }

  public static void observeCarConnectionState(@NonNull Listener listener) {
    Globals.runOnUiThread(new RunnableAdapter(listener, 6));
  }
}
