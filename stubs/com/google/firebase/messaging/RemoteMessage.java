// Stand-in for the Firebase message: the bundle FCM delivers, its data part and its notification
// part, which callers build lazily into notification.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public final Bundle bundle;
    public Notification notification;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender's key-value pairs: the bundle's strings less FCM's own keys. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = map;
        }
        return data;
    }

    // Stand-in for the Firebase message's notification part: the fields read from its payload.
    public static final class Notification {
        public final String title;
        public final String body;
        public final String icon;
        public final String color;
        public final String sound;

        public Notification(NotificationParams payload) {
            title = payload.getString("title");
            body = payload.getString("body");
            icon = payload.getString("icon");
            color = payload.getString("color");
            String sound2 = payload.getString("sound2");
            sound = sound2 != null ? sound2 : payload.getString("sound");
        }
    }
}
