/*
 * Constructs a NotificationChannel from id, name and importance. Callers must check for API level
 * 26 first, because the class exists only from then on.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

/**
 * NotificationChannelFactory makes the notification channels that the push channels and
 * {@link NotificationHelper} register (Android O and later).
 */
@TargetApi(26)
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
