// Stand-in for the Helpshift support service's Unity bridge: a pushed support message is posted as
// a notification on the service's own channel.
package com.helpshift.unityproxy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class HelpshiftUnity {
    private HelpshiftUnity() {
    }

    public static void handlePush(Context context, Map<String, String> data) {
        Log.i("HelpshiftUnity", "handlePush: " + data);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("helpshift", "Support", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "helpshift")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(data.get("alert"))
                .setAutoCancel(true)
                .build();
        manager.notify("helpshift", 1, notification);
    }
}
