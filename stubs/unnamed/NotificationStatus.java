// Stand-in for the androidx notification checks: whether the user lets the app post notifications.
package unnamed;

import android.app.NotificationManager;

public final class NotificationStatus {
    private NotificationStatus() {
    }

    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
