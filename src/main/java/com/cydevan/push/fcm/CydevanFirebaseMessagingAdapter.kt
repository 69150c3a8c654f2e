/*
 * Bridges Firebase Cloud Messaging to one registered NotificationListener, passing tokens and
 * messages on as JSON strings. initialize stores the listener and creates the default channel on
 * API 26+. It then fetches the token asynchronously and hands it over before replaying any message
 * carried in the launching Activity's Intent extras. The service class pushes later tokens and
 * messages through sendToken and sendMessage. Nothing is delivered while no listener is
 * registered, that is, before initialize or after dispose.
 */
package com.cydevan.push.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject

object CydevanFirebaseMessagingAdapter  {

    private const val TAG = "CydevanFCMAdapter"

    /**
     * Holds one listener at a time: set by initialize, cleared by dispose, and read on every
     * delivery.
     */
    private var messagesListener: NotificationListener? = null
    /** Id of the last message processed from the Activity launch Intent extras. */
    private var lastProcessedMessageId: String? = null

    /**
     * Registers the listener, creates the default notification channel and requests the FCM token.
     */
    @JvmStatic
    fun initialize(listener: NotificationListener)  {
        // A second initialize without dispose is rejected and reported to the new listener, and
        // the existing listener stays in place.
        if (messagesListener != null) {
            Log.e(TAG, "Failed to initialize push messaging adapter: Another listener is already in use.")
            listener.onRegistrationFailed("Another listener is already in use by the adapter.")
            return
        }
        Log.i(TAG, "Initializing push messaging adapter.")
        messagesListener = listener
        // The channel is created before the token request, so it exists before any message is
        // forwarded. Notification channels exist from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()
        // The callback runs later, so the token and launch message reach the listener after
        // initialize has returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e(TAG, "Failed to get token from FCM while initializing push messaging adapter.", task.exception)
                listener.onRegistrationFailed(task.exception?.message ?: "Failed to get token from FCM while initializing push messaging adapter.")
                // There is no token to read, but the launch message is still delivered.
                processActivityExtras()
                return@addOnCompleteListener
            }
            // Both steps share one runCatching, so an exception from sendToken also skips
            // processActivityExtras.
            runCatching {
                sendToken(task.result)
                processActivityExtras()
            }.onFailure {
                Log.w(TAG, "Failed to process token while initializing push messaging service.", it)
            }
        }
    }

    /** Disposes of the adapter and stops receiving notifications to the listener. */
    @JvmStatic
    fun dispose() {
        Log.i(TAG, "Disposing push messaging adapter.")
        // lastProcessedMessageId is kept, so a launch message that was already delivered is not
        // sent again after a later initialize.
        messagesListener = null
    }

    /** Processes message opened through a FCM notification and passes them to the listener. */
    @JvmStatic
    fun processActivityExtras() {
        val activity = Utils.getActivity() ?: return
        val extras = activity.intent?.extras ?: return
        val messageId = extras.getString("google.message_id")
        // Extras without a message id carry no FCM message, and the id check stops the same launch
        // Intent from being delivered twice when this runs more than once.
        if (messageId.isNullOrEmpty() || messageId == lastProcessedMessageId) {
            return
        }
        Log.i(TAG, "Processing message \"$messageId\" from Activity launch Intent extras.")
        extras.runCatching {
            sendMessage(extrasBundleToJson(this))
        }.onSuccess {
            // Recorded only after a successful send, so a failed message can be retried on the
            // next call.
            lastProcessedMessageId = messageId
        }.onFailure {
            Log.w(TAG, "Failed to process message \"$messageId\" from Activity launch Intent extras.", it)
        }
    }

    private fun createNotificationChannel() {
        val context = Utils.getActivity()?.applicationContext
        if (context == null) {
            Log.e(TAG, "Failed to get Context instance to create default notification channel.")
            return
        }
        Log.i(TAG, "Creating new default notification channel if one does not exist.")

        // A leading "string/" is dropped, so "string/general" becomes channel id "general". A null
        // metaData throws inside runCatching, which logs both warnings and returns.
        val channelId = context.runCatching {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData.getString("com.google.firebase.messaging.default_notification_channel_id")
                ?.takeIf { it.isNotEmpty() }
                ?.removePrefix("string/")
        }.onFailure {
            Log.w(TAG, "Failed to create default notification channel: could not process application metadata.", it)
        }.getOrNull() ?: run {
            Log.w(TAG, "Failed to create default notification channel: metadata for \"com.google.firebase.messaging.default_notification_channel_id\" was not found or was empty.", null)
            return
        }

        NotificationChannel(channelId,"General",NotificationManager.IMPORTANCE_HIGH).apply {
            description = "General notifications"
            enableVibration(true)
        }.runCatching {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(this)
            }
        }.onFailure {
            Log.w(TAG, "Failed to create default notification channel.", it)
        }
    }

    /**
     * Produces the key names messageToJson uses, plus "clicked" set to true. For extras
     * {"google.message_id":"7","message":"Hi","collapse_key":"c"} the result is
     * {"clicked":true,"body":"Hi","collapseKey":"c"}.
     */
    private fun extrasBundleToJson(extras: Bundle): JSONObject  {
        val json = JSONObject().apply { put("clicked", true) }
        extras.runCatching {
            keySet()
                // Skip keys with the "google." or "gcm." prefixes.
                .filter { !it.startsWith("google.") && !it.startsWith("gcm.") }
                .forEach { key ->
                    val jsonKey = when(key) {
                        "message" -> "body"
                        "collapse_key" -> "collapseKey"
                        else -> key
                    }
                    // getString yields null for non-String values, and JSONObject.put with null
                    // removes the key, so such extras are left out. If an exception stops the
                    // loop, the keys written so far are still returned.
                    json.put(jsonKey, getString(key))
                }
        }.onFailure {
            Log.w(TAG, "Failed to encode Activity extras from Bundle to JSONObject.", it)
        }
        return json
    }

    fun sendMessage(message: JSONObject) {
        messagesListener?.onNotification(message.toString())
    }

    fun sendToken(token: String) {
        // Without a current Activity the token is dropped and the listener is not told.
        val activity = Utils.getActivity() ?: return
        val notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()

        messagesListener?.onTokenReceived(token, notificationsEnabled)
    }
}
