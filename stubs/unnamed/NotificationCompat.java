// Stand-in for androidx's NotificationCompat (AAR only, obfuscated Builder members) over Notification.Builder:
// B sets the priority, n the title, m the text, G the small icon, l the content intent, z ongoing, j the colour,
// c builds.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    @SuppressWarnings("deprecation")
    public static final class Builder {
        public final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        public Builder B(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder n(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder m(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder G(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder l(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder z(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder j(int color) {
            builder.setColor(color);
            return this;
        }

        public Notification c() {
            return builder.build();
        }
    }
}
