/*
 * FirebaseMessagingService subclass that forwards FCM events to the adapter: new tokens go to
 * sendToken. Incoming messages are first offered to HelpshiftUtil. If Helpshift does not take a
 * message, Companion.messageToJson converts it to JSON and sendMessage delivers it. Failures in
 * either path are caught and logged, never thrown back to the service.
 */
package com.cydevan.push.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResultChecks;
import unnamed.ResultFailure;

public final class CydevanFirebaseMessagingService extends FirebaseMessagingService {
   private static final String TAG = "CydevanFCMService";
   public static final Companion Companion = new Companion();

   @Override
   public void onNewToken(String token) {
      String logMessage = "Received new token: ".concat(token);
      if (Log.isEnabled()) {
         android.util.Log.i("CydevanFCMService", logMessage, null);
      }

      Object result;
      try {
         CydevanFirebaseMessagingAdapter.INSTANCE.sendToken(token);
         result = Unit.INSTANCE;
      } catch (Throwable e) {
         result = new ResultFailure(e);
      }

      Throwable err = ResultChecks.exceptionOrNull(result);
      if (err != null) {
         android.util.Log.w("CydevanFCMService", "Failed to process new token from FCM Service.", err);
      }
   }

   @Override
   public void onMessageReceived(RemoteMessage message) {
      // Reads the raw bundle for logging and for the failure text; a missing key appears as null
      // in the log.
      Bundle data = message.bundle;
      String logMessage = "Received new message of type \"" + data.getString("message_type") + "\" from: " + data.getString("from");
      if (Log.isEnabled()) {
         android.util.Log.i("CydevanFCMService", logMessage, null);
      }

      Object result;
      try {
         Map<String, String> messageData = message.getData();
         // A message Helpshift consumed returns before the result check, so nothing is logged and
         // the adapter never sees it.
         if (HelpshiftUtil.Companion.handleHelpshiftMessage(this, messageData)) {
            return;
         }

         JSONObject json = Companion.messageToJson(message);
         CydevanFirebaseMessagingAdapter.INSTANCE.sendMessage(json);
         result = Unit.INSTANCE;
      } catch (Throwable e) {
         result = new ResultFailure(e);
      }

      Throwable err = ResultChecks.exceptionOrNull(result);
      if (err != null) {
         StringBuilder builder = (new StringBuilder()).append("Failed to process message \"");
         // Falls back to message_id when google.message_id is absent; if both are missing, null is
         // logged.
         String messageId = data.getString("google.message_id");
         if (messageId == null) {
            messageId = data.getString("message_id");
         }

         android.util.Log.w("CydevanFCMService", builder.append(messageId).append("\" from FCM Service.").toString(), err);
      }
   }

   public static final class Companion {
      /**
       * Data payload keys are copied as they are, and notification fields then overwrite
       * same-named keys. For example, a data key title is replaced by the notification title. A
       * null notification field removes any data key of that name, because JSONObject.put with
       * null removes the mapping.
       */
      public final JSONObject messageToJson(RemoteMessage message) throws JSONException {
         Bundle data = message.bundle;
         JSONObject json = new JSONObject();
         Map<String, String> messageData = message.getData();
         for (Map.Entry<String, String> entry : messageData.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
         }

         // build the notification part lazily from the message bundle
         if (message.notification == null && NotificationParams.isNotification(data)) {
            // Stores the parsed notification on the message, so later reads of
            // message.notification reuse it.
            message.notification = new RemoteMessage.Notification(new NotificationParams(data));
         }

         RemoteMessage.Notification notification = message.notification;
         // Data-only messages return just their data keys, with no collapseKey added.
         if (notification == null) {
            return json;
         }

         json.put("title", notification.title);
         json.put("body", notification.body);
         json.put("icon", notification.icon);
         json.put("color", notification.color);
         json.put("sound", notification.sound);
         json.put("collapseKey", data.getString("collapse_key"));
         return json;
      }

      private Companion() {
      }
   }
}
