// Stand-in for the Firebase message's notification part: the fields read from its payload.
package unnamed;

import com.google.firebase.messaging.NotificationParams;

public final class NotificationContent {
    public final String title;
    public final String body;
    public final String icon;
    public final String color;
    public final String sound;

    public NotificationContent(NotificationParams payload) {
        title = payload.getString("title");
        body = payload.getString("body");
        icon = payload.getString("icon");
        color = payload.getString("color");
        String sound2 = payload.getString("sound2");
        sound = sound2 != null ? sound2 : payload.getString("sound");
    }
}
