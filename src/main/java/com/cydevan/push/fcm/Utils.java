/*
 * Returns the current Unity activity and keeps it in a weak reference for reuse until it is
 * garbage collected. On a miss it reads UnityPlayer.currentActivity by reflection and caches the
 * result; it returns null when that read fails.
 */
package com.cydevan.push.fcm;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import unnamed.ResultChecks;
import unnamed.ResultFailure;

public final class Utils {
   private static WeakReference<Activity> activityWeak;
   public static final Utils INSTANCE = new Utils();

   public final Activity getActivity() {
      Reference<Activity> cached = activityWeak;
      Activity candidate;
      if (cached != null) {
         candidate = cached.get();
      } else {
         candidate = null;
      }

      // With no cache, or a cleared weak reference, the code falls through to a fresh reflective
      // lookup.
      if (candidate != null) {
         return candidate;
      }

      Object result;
      try {
         Object currentActivity = UnityPlayer.class.getField("currentActivity").get(null);
         result = (Activity) currentActivity;
      } catch (Throwable e) {
         result = new ResultFailure(e);
      }

      boolean failed = result instanceof ResultFailure;
      if (!failed) {
         Activity found = (Activity) result;
         synchronized (this) {
            // A null currentActivity is cached as an empty reference, so the next call looks it up
            // again.
            activityWeak = new WeakReference<>(found);
         }
      }

      Throwable err = ResultChecks.exceptionOrNull(result);
      if (err != null) {
         android.util.Log.e("CydevanNotifications", "Failed to call Globals.getActivity()", err);
      }

      return (Activity) (!failed ? result : null);
   }

   private Utils() {
   }
}
