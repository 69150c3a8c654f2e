/*
 * Routes push messages whose data has origin set to helpshift into HelpshiftUnity.handlePush by
 * reflection. It returns true only when that call completes. Other messages return false
 * untouched. Each reflective or handler exception is logged and also returns false, so the caller
 * falls back to its normal processing.
 */
package com.cydevan.push.fcm;

import android.content.Context;

import com.helpshift.unityproxy.HelpshiftUnity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HelpshiftUtil {
   private static final String TAG = "HelpshiftUtil";
   public static final Companion Companion = new Companion();

   public static final class Companion {
      public final boolean handleHelpshiftMessage(Context context, Map<String, String> messageData) {
         try {
            // gives javac a throw site for the ClassNotFoundException handler below
            if (false) {
               throw (ClassNotFoundException) null;
            }
            // A missing origin key reads as null and compares unequal, so such a message is not
            // treated as a Helpshift message.
            if (!Intrinsics.areEqual(messageData.get("origin"), "helpshift")) {
               return false;
            } else {
               Class[] parameterTypes = new Class[]{Context.class, Map.class};
               // getDeclaredMethod finds the method whatever its visibility but does not make it
               // accessible, so a non-public method ends in the IllegalAccessException branch.
               Method method = HelpshiftUnity.class.getDeclaredMethod("handlePush", parameterTypes);
               method.invoke(null, context, messageData);
               return true;
            }
         } catch (ClassNotFoundException e) {
            android.util.Log.e("HelpshiftUtil", "Error: HelpshiftUnity class not found: " + e.getMessage(), null);
            return false;
         } catch (NoSuchMethodException e) {
            android.util.Log.e("HelpshiftUtil", "Error: handlePush method not found in HelpshiftUnity: " + e.getMessage(), null);
            return false;
         } catch (InvocationTargetException e) {
            StringBuilder builder = (new StringBuilder()).append("Error: Exception occurred during method invocation: ");
            Throwable targetException = e.getTargetException();
            builder = builder.append(targetException != null ? targetException.getMessage() : null);
            android.util.Log.e("HelpshiftUtil", builder.toString(), null);
            targetException = e.getTargetException();
            if (targetException != null) {
               targetException.printStackTrace();
            }

            return false;
         } catch (IllegalAccessException e) {
            android.util.Log.e("HelpshiftUtil", "Error: Illegal access to handlePush method: " + e.getMessage(), null);
            return false;
         } catch (Exception e) {
            android.util.Log.e("HelpshiftUtil", "Error: " + e.getMessage(), null);
            return false;
         }
      }

      private Companion() {
      }
   }
}
