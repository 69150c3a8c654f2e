/*
 * Converts each incoming RemoteMessage into a flat JSON object and hands it, along with every
 * refreshed token, to the adapter, unless the Helpshift handler consumes the message first.
 */
package com.cydevan.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * Receives new FCM tokens and messages and forwards them to [CydevanFirebaseMessagingAdapter].
 */
class CydevanFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "CydevanFCMService"

        /**
         * Data keys are written first, so notification fields with the same names overwrite them.
         * Null fields are removed by put, so only the non-null notification values appear.
         */
        fun messageToJson(message: RemoteMessage): JSONObject  {
            return JSONObject().apply {
                // Values from the data payload.
                message.data.forEach { (key, value) -> put(key, value) }

                // Values from the notification payload.
                message.notification?.let { notification ->
                    put("title", notification.title)
                    put("body", notification.body)
                    put("icon", notification.icon)
                    put("color", notification.color)
                    put("sound", notification.sound)
                    put("collapseKey", message.collapseKey)
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.i(TAG, "Received new token.")
        // Exceptions are logged here rather than thrown back into the messaging service.
        runCatching {
            CydevanFirebaseMessagingAdapter.sendToken(token)
        }.onFailure {
            Log.w(TAG, "Failed to process new token from FCM Service.", it)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.i(TAG, "Received new message of type \"${message.messageType}\" from: ${message.from}")

        runCatching {
            // A message that the Helpshift handler accepts is not forwarded to the listener.
            if(HelpshiftUtil.handleHelpshiftMessage(this, message.data)) return
            CydevanFirebaseMessagingAdapter.sendMessage(messageToJson(message))
        }.onFailure {
            Log.w(TAG, "Failed to process message \"${message.messageId}\" from FCM Service.", it)
        }
    }
}
