// Stand-in for androidx's NotificationManagerCompat (AAR only, obfuscated members) over NotificationManager:
// f gives it for a context, e creates a channel, i posts a notification.
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationManagerCompat {
    public final NotificationManager manager;

    NotificationManagerCompat(NotificationManager manager) {
        this.manager = manager;
    }

    public static NotificationManagerCompat f(Context context) {
        return new NotificationManagerCompat(context.getSystemService(NotificationManager.class));
    }

    public void e(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(channel);
        }
    }

    public void i(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
