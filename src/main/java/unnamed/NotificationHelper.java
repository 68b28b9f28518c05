package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.H299b8be0;

/**
 * NotificationHelper builds a notification on a given channel from {@link NotificationOptions}
 * and can post it under a fixed notification id.
 */
public class NotificationHelper {
    public final Context context;
    public final String channelId;
    public final Integer notificationId;
    public NotificationCompat.Builder builder;

    /**
     * Looks up a resource id by name and type in this package.
     *
     * @param icon Resource name.
     * @param key  Resource type.
     * @return Resource id, or 0 when it is not found.
     */
    public final int getResourceId(String icon, String key) {
        return context.getResources().getIdentifier(icon, key, context.getPackageName());
    }

     /**
     * Builds a pending intent that launches the app.
     *
     * @return PendingIntent pointing at the app launch intent, or null when there is none.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent getLaunchPendingIntent() {

        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return null;
        }
        launchIntent.setPackage(null);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return PendingIntent.getActivity(
                context,
                0,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }
    /**
     * Constructs a helper with initial notification options.
     *
     * @param context        Android context.
     * @param channelId      Notification channel id.
     * @param notificationId Notification id to present with.
     * @param info     Options for building the notification.
     */
    public NotificationHelper(
            Context context,
            String channelId,
            Integer notificationId,
            NotificationOptions info
    ) {
        this.context = context;
        this.notificationId = notificationId;
        this.channelId = channelId;
        builder = new NotificationCompat.Builder(this.context, this.channelId)
                .setPriority(1);


        updateNotification(info, false);
    }


    public Notification build() {
        return builder.build();
    }

    /**
     * Creates the notification channel on Android O and later.
     *
     * @param name Channel name.
     */
    public void createChannel(String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            // Create a new notification channel
            NotificationChannelSupport.prepare();


            NotificationChannel channel = NotificationChannelFactory.create(channelId,name ,NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(channel);
        }
    }

    public final void updateNotification(
            NotificationOptions notificationInfo,
            boolean postNotification
    ){
        int iconResourceId = getResourceId(
                notificationInfo.getIcon().getName(), notificationInfo.getIcon().getDefType()
        );
        if (iconResourceId == 0){
            // Fall back to another resource when the given one is not found.
            iconResourceId = getResourceId(
                    H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern()
            );
        }
        builder = builder
                .setContentTitle(notificationInfo.getTitle())
                .setSmallIcon(iconResourceId)
                .setContentText(notificationInfo.getText())
                .setContentIntent(getLaunchPendingIntent())
                .setOngoing(notificationInfo.isOngoing());

        Integer color = notificationInfo.getColor();
        if (color != null) {
            builder = builder.setColor(color);
        }

        if (postNotification) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, builder.build());
        }
    }
    /**
     * Updates the notification with new options.
     *
     * @param notificationInfo Options for building the notification.
     * @param postNotification Whether the notification should be posted immediately.
     */
    public void refresh(
            NotificationOptions notificationInfo,
            boolean postNotification
    ) {
        updateNotification(notificationInfo, postNotification);
    }
}
