/*
 * Singleton that supplies the host activity and a debug flag, plus a mapping from numeric error
 * codes to names. The activity and the flag are each read from Globals by reflection on first use
 * and then cached by a Kotlin lazy delegate. Reflection therefore happens on the first getActivity
 * or isDebug call, not when the class loads.
 */
package com.cydevan.beacon.tcfconsent;

import android.app.Activity;

import com.cydevan.beacon.Globals;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Utils {
   public static final Utils INSTANCE = new Utils();
   private static final Lazy<Activity> activityDelegate;
   private static final Lazy<Boolean> isDebugDelegate;

   static {
      // If findActivity throws, the exception propagates from getValue. Kotlin's lazy does not
      // cache exceptions, so the next getActivity call tries again.
      activityDelegate = LazyKt.lazy(() -> findActivity());
      isDebugDelegate = LazyKt.lazy(() -> isDebugBuild());
   }

   private Utils() {
   }

   public final Activity getActivity() {
      return activityDelegate.getValue();
   }

   public final String getErrorCode(int code) {
      String errorCode;
      // Codes 1 through 4 map to named errors, and anything else, including 0 or negatives, yields
      // UNKNOWN; for example, 4 gives TIMED_OUT.
      switch(code) {
      case 1:
         errorCode = "INTERNAL_ERROR";
         break;
      case 2:
         errorCode = "INTERNET_ERROR";
         break;
      case 3:
         errorCode = "INVALID_OPERATION";
         break;
      case 4:
         errorCode = "TIMED_OUT";
         break;
      default:
         errorCode = "UNKNOWN";
      }

      return errorCode;
   }

   public final boolean isDebug() {
      return isDebugDelegate.getValue();
   }

   private static Activity findActivity() {
      try {
         try {
            Object activity = Globals.class.getMethod("getActivity").invoke(null);
            return (Activity) activity;
         } catch (Throwable e) {
            android.util.Log.e("BeaconConsent", "Failed to call Globals.getActivity()", e);
            // Rethrows after logging, so the lazy activity delegate stays uninitialized and the
            // error reaches the caller of getActivity.
            throw e;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private static boolean isDebugBuild() {
      try {
         return Globals.class.getField("IS_DEBUG_BUILD").getBoolean(null);
      } catch (Throwable e) {
         android.util.Log.e("BeaconConsent", "Failed to read Globals.IS_DEBUG_BUILD", e);
         // A missing or unreadable field is treated as a release build, and the lazy delegate
         // caches this false for every later call.
         return false;
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
