// Stand-in for the compat notification settings check: whether the app may post notifications,
// as the platform reports it (its notification permission and the user's switch).
package unnamed;

import android.app.NotificationManager;

public final class NotificationSettings {
    private NotificationSettings() {
    }

    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
