/*
 * Connects Firebase Cloud Messaging to a single NotificationListener held in static state.
 * initialize registers the listener and rejects a second one until dispose clears it. It then
 * creates the default notification channel on API 26 and up and requests a token on
 * FirebaseMessaging's init executor. The completion handler forwards the token together with the
 * current notifications-enabled state. It then replays any push message carried in the launching
 * Activity's Intent extras. sendToken and sendMessage are also called from the messaging service
 * and drop their data when no listener is registered.
 */
package com.cydevan.push.fcm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotificationAccess;
import unnamed.NotificationStatus;
import unnamed.ResultChecks;
import unnamed.ResultFailure;
import unnamed.SharedRunnable;

public final class CydevanFirebaseMessagingAdapter {
   /**
    * The single registered receiver: null before initialize and after dispose. Every send path
    * checks it before use.
    */
   private static NotificationListener messagesListener;
   /**
    * Id of the last launch-Intent message that was delivered. processActivityExtras compares
    * against it, so repeated calls with the same Intent forward that message once.
    */
   private static String lastProcessedMessageId;
   private static final String TAG = "CydevanFCMAdapter";
   public static final CydevanFirebaseMessagingAdapter INSTANCE = new CydevanFirebaseMessagingAdapter();

   @TargetApi(Build.VERSION_CODES.O)
   private final void createNotificationChannel() {
      // Uses the application context rather than the activity for the package and system-service
      // lookups.
      Context context = Utils.INSTANCE.getActivity();
      if (context != null) {
         context = context.getApplicationContext();
      } else {
         context = null;
      }

      if (context == null) {
         android.util.Log.e("CydevanFCMAdapter", "Failed to get Context instance to create default notification channel.", null);
         return;
      }

      if (Log.isEnabled()) {
         android.util.Log.i("CydevanFCMAdapter", "Creating new default notification channel if one does not exist.", null);
      }

      // Holds the channel id string, or null for a missing or empty value, or a ResultFailure
      // wrapping the thrown error.
      Object channelIdResult;
      try {
         // Without metadata, metaData is null and the call throws, which is logged below as a
         // metadata failure.
         String metadataValue = context.getPackageManager()
               .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
               .getString("com.google.firebase.messaging.default_notification_channel_id");
         if (metadataValue != null && metadataValue.length() != 0) {
            // Strips a leading string/, so a value of string/general gives the channel id general;
            // values without the prefix are kept as they are.
            channelIdResult = StringsKt.removePrefix(metadataValue, "string/");
         } else {
            channelIdResult = null;
         }
      } catch (Throwable e) {
         channelIdResult = new ResultFailure(e);
      }

      Throwable metadataError = ResultChecks.exceptionOrNull(channelIdResult);
      if (metadataError != null) {
         android.util.Log.w("CydevanFCMAdapter", "Failed to create default notification channel: could not process application metadata.", metadataError);
      }

      // A failure also reaches this null branch, so a metadata error logs both warnings before
      // returning.
      String defaultChannelId = (String) (channelIdResult instanceof ResultFailure ? null : channelIdResult);
      if (defaultChannelId == null) {
         android.util.Log.w("CydevanFCMAdapter", "Failed to create default notification channel: metadata for \"com.google.firebase.messaging.default_notification_channel_id\" was not found or was empty.", null);
         return;
      }

      // "General" is the channel name the user sees in system settings.
      NotificationChannel defaultChannel = new NotificationChannel(defaultChannelId, "General", NotificationManager.IMPORTANCE_HIGH);
      defaultChannel.setDescription("General notifications");
      defaultChannel.enableVibration(true);
      Object creationResult;
      try {
         NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
         // Creating the channel only when it is absent leaves an existing channel with this id
         // untouched.
         if (notificationManager.getNotificationChannel(defaultChannelId) == null) {
            notificationManager.createNotificationChannel(defaultChannel);
         }

         creationResult = Unit.INSTANCE;
      } catch (Throwable e) {
         creationResult = new ResultFailure(e);
      }

      Throwable error = ResultChecks.exceptionOrNull(creationResult);
      if (error != null) {
         android.util.Log.w("CydevanFCMAdapter", "Failed to create default notification channel.", error);
      }
   }

   /**
    * Returns the object even when encoding fails partway, keeping clicked and any keys added
    * before the failure.
    */
   private final JSONObject extrasBundleToJson(Bundle bundle) throws JSONException {
      JSONObject json = new JSONObject();
      json.put("clicked", true);

      Object result;
      try {
         // skip keys reserved by Google / FCM
         ArrayList<String> keys = new ArrayList<>();
         // Filtering is case-sensitive. For example, google.message_id and gcm.n.e are dropped,
         // while from and message are kept.
         for (String key : bundle.keySet()) {
            if (!StringsKt.startsWith(key, "google.", false) && !StringsKt.startsWith(key, "gcm.", false)) {
               keys.add(key);
            }
         }

         for (String key : keys) {
            // The key message becomes body and collapse_key becomes collapseKey, the same names
            // messageToJson in the service uses; other keys pass through. A non-string extra reads
            // as null, and JSONObject.put with null leaves that key out.
            String jsonKey = Intrinsics.areEqual(key, "message") ? "body"
                  : Intrinsics.areEqual(key, "collapse_key") ? "collapseKey" : key;
            json.put(jsonKey, bundle.getString(key));
         }

         result = Unit.INSTANCE;
      } catch (Throwable e) {
         result = new ResultFailure(e);
      }

      Throwable err = ResultChecks.exceptionOrNull(result);
      if (err != null) {
         android.util.Log.w("CydevanFCMAdapter", "Failed to encode Activity extras from Bundle to JSONObject.", err);
      }

      return json;
   }

   /**
    * Does nothing when there is no activity, because NotificationAccess needs one to report
    * whether notifications are enabled; in that case the token is not delivered.
    */
   public final void sendToken(String token) {
      Activity activity = Utils.INSTANCE.getActivity();
      if (activity != null) {
         NotificationAccess notificationManager = new NotificationAccess(activity);
         boolean pushEnabled = NotificationStatus.areEnabled(notificationManager.manager);
         NotificationListener listener = messagesListener;
         if (listener != null) {
            listener.onTokenReceived(token, pushEnabled);
         }
      }
   }

   public final void sendMessage(JSONObject json) {
      NotificationListener listener = messagesListener;
      if (listener != null) {
         listener.onNotification(json.toString());
      }
   }

   /**
    * A listener can only register after the previous one has been disposed. A rejected listener
    * gets onRegistrationFailed, and the existing one stays in place.
    */
   public static final void initialize(NotificationListener listener) {
      if (messagesListener != null) {
         android.util.Log.e("CydevanFCMAdapter", "Failed to initialize push messaging adapter: Another listener is already in use.", null);
         listener.onRegistrationFailed("Another listener is already in use by the adapter.");
         return;
      }

      if (Log.isEnabled()) {
         android.util.Log.i("CydevanFCMAdapter", "Initializing push messaging adapter.", null);
      }

      // Set before the token request, so tokens or messages the service forwards in the meantime
      // reach this listener.
      messagesListener = listener;
      // Notification channels exist from API 26 on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         INSTANCE.createNotificationChannel();
      }
      FirebaseMessaging instance;
      synchronized (FirebaseMessaging.class) {
         instance = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
      }

      TaskCompletionSource<String> source = new TaskCompletionSource<>();
      instance.initExecutor.execute(new SharedRunnable(25, instance, source));
      // handleInitializeResult runs once the Task of source completes, whether it succeeded or
      // failed.
      source.getTask().addOnCompleteListener(task -> handleInitializeResult(listener, task));
   }

   /**
    * Both branches end by replaying the launch extras, so a message that opened the app is
    * delivered even when token retrieval fails. Failure is reported to the listener passed in. On
    * success the token goes through messagesListener, so a dispose before completion suppresses
    * it.
    */
   private static void handleInitializeResult(NotificationListener listener, Task<String> task) {
      // A failed Task has no token to read, so after onRegistrationFailed only the launch message
      // is processed.
      if (!task.isSuccessful()) {
         String errorMessage = "Failed to get token from FCM while initializing push messaging adapter.";
         android.util.Log.e("CydevanFCMAdapter", "Failed to get token from FCM while initializing push messaging adapter.", task.getException());
         Throwable exception = task.getException();
         if (exception != null) {
            String message = exception.getMessage();
            if (message != null) {
               // Prefers the exception's own message over the generic text, which is used only
               // when there is no exception or it has no message.
               errorMessage = message;
            }
         }

         listener.onRegistrationFailed(errorMessage);
         processActivityExtras();
         return;
      }

      Object result;
      // If sendToken throws, processActivityExtras is skipped; both calls are caught and only
      // logged.
      try {
         INSTANCE.sendToken(task.getResult());
         processActivityExtras();
         result = Unit.INSTANCE;
      } catch (Throwable e) {
         result = new ResultFailure(e);
      }

      Throwable err = ResultChecks.exceptionOrNull(result);
      if (err != null) {
         android.util.Log.w("CydevanFCMAdapter", "Failed to process token while initializing push messaging service.", err);
      }
   }

   /**
    * Can be called repeatedly, from initialize and again later, because the message id check
    * forwards each launch message only once.
    */
   public static final void processActivityExtras() {
      Activity activity = Utils.INSTANCE.getActivity();
      if (activity != null) {
         Intent intent = activity.getIntent();
         if (intent != null) {
            Bundle activityExtras = intent.getExtras();
            if (activityExtras != null) {
               String messageId = activityExtras.getString("google.message_id");
               // Missing or empty ids are ignored, so an ordinary launch without a push message
               // does nothing.
               if (messageId != null && messageId.length() != 0 && !messageId.equals(lastProcessedMessageId)) {
                  String logMessage = "Processing message \"" + messageId + "\" from Activity launch Intent extras.";
                  if (Log.isEnabled()) {
                     android.util.Log.i("CydevanFCMAdapter", logMessage, null);
                  }

                  Object result;
                  try {
                     INSTANCE.sendMessage(INSTANCE.extrasBundleToJson(activityExtras));
                     result = Unit.INSTANCE;
                  } catch (Throwable e) {
                     result = new ResultFailure(e);
                  }

                  // Only a send that did not throw records the id, so a failed message is tried
                  // again on the next call. A send with no listener registered also counts, so
                  // that message is not replayed to a listener registered later.
                  if (!(result instanceof ResultFailure)) {
                     lastProcessedMessageId = messageId;
                  }

                  Throwable err = ResultChecks.exceptionOrNull(result);
                  if (err != null) {
                     android.util.Log.w("CydevanFCMAdapter", "Failed to process message \"" + messageId + "\" from Activity launch Intent extras.", err);
                  }
               }
            }
         }
      }
   }

   public static final void dispose() {
      if (Log.isEnabled()) {
         android.util.Log.i("CydevanFCMAdapter", "Disposing push messaging adapter.", null);
      }

      // Clears only the listener. lastProcessedMessageId stays, so a new listener does not receive
      // a launch message that was already delivered.
      messagesListener = null;
   }

   private CydevanFirebaseMessagingAdapter() {
   }
}
