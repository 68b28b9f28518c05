// Stand-in for androidx's NotificationManagerCompat (AAR only) over NotificationManager.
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

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context.getSystemService(NotificationManager.class));
    }

    public void createNotificationChannel(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(channel);
        }
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
