/*
 * Posts a push notification for the client, keyed by message id, and removes it again.
 * pushNotification builds the notification and attaches a NotificationCommand, so a click is
 * broadcast to PushCommandReceiver. It posts with the message id as the notification id.
 * repealNotifyById later finds and cancels the notification by that same id, and cancelNotify
 * removes everything the app has posted.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommandReceiver;
import com.vivo.push.command2.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;

import unnamed.NotificationChannelFactory;

/**
 * Shows the push app's notifications for the client, by message id, and takes them back.
 */
public final class NotifyAdapterUtil {
    /**
     * Decoded once; every notification from this class goes to this one channel.
     */
    private static final String CHANNEL_ID = StringDecoder._se_v1("").intern();

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // A click comes back to the client's receiver as a click command of this package.
    public static void pushNotification(Context context, InsideNotificationItem item, long messageId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        // From API 26 on, a notification needs a channel. The channel is created on every post;
        // re-creating an existing channel id keeps the channel and only updates its name.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app without an icon has 0 here, so the system's default app icon is used; a
        // notification needs a small icon to be shown.
        int iconId = context.getApplicationInfo().icon;
        Intent click = new Intent(context, PushCommandReceiver.class);
        new NotificationCommand(context.getPackageName(), messageId, item).writeIntent(click);
        builder.setSmallIcon(iconId != 0 ? iconId : android.R.drawable.sym_def_app_icon)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, (int) messageId, click,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        manager.notify((int) messageId, builder.build());
    }

    public static void cancelNotify(Context context) {
        manager(context).cancelAll();
    }

    // True when the notification was showing.
    public static boolean repealNotifyById(Context context, long notifyId) {
        NotificationManager manager = manager(context);
        // Uses the same int cast as pushNotification, so it finds what was posted for this message
        // id.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) notifyId) {
                manager.cancel((int) notifyId);
                return true;
            }
        }
        return false;
    }
}
