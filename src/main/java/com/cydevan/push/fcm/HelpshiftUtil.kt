/*
 * Passes Helpshift-origin push data to a Helpshift class looked up by reflection, so that library
 * is only needed at run time.
 */
package com.cydevan.push.fcm

import android.content.Context
import java.lang.reflect.InvocationTargetException

class HelpshiftUtil {

    companion object {
        private const val TAG = "HelpshiftUtil"
        /**
         * Returns true only when data["origin"] is "helpshift" and the handlePush call completes.
         * Any other origin, or any logged failure, returns false, so the caller forwards the
         * message itself.
         */
        fun handleHelpshiftMessage(context: Context, data: Map<String, String>): Boolean {
            try {
                if (data["origin"] == "helpshift") {
                    val helpshiftClass = Class.forName("com.helpshift.unityproxy.HelpshiftUnity")
                    val handlePushMethod = helpshiftClass.getDeclaredMethod("handlePush", Context::class.java, Map::class.java)
                    // A null receiver calls handlePush as a static method.
                    handlePushMethod.invoke(null, context, data)
                    return true
                }
            } catch (e: ClassNotFoundException) {
                android.util.Log.e(TAG, "Error: HelpshiftUnity class not found: ${e.message}")
            } catch (e: NoSuchMethodException) {
                android.util.Log.e(TAG, "Error: handlePush method not found in HelpshiftUnity: ${e.message}")
            } catch (e: InvocationTargetException) {
                android.util.Log.e(TAG, "Error: Exception occurred during method invocation: ${e.targetException?.message}")
                e.targetException?.printStackTrace()
            } catch (e: IllegalAccessException) {
                android.util.Log.e(TAG, "Error: Illegal access to handlePush method: ${e.message}")
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error: ${e.message}")
            }
            return false
        }
    }
}
