package com.cydevan.push.fcm;

/**
 * The game's receiver of push events, handed to CydevanFirebaseMessagingAdapter.initialize.
 * Notifications arrive as JSON text.
 */
public interface NotificationListener {
   void onTokenReceived(String token, boolean pushEnabled);

   void onNotification(String json);

   void onRegistrationFailed(String error);
}
