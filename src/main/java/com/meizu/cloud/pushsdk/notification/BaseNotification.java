/*
 * Builds and posts one Android notification for a push message. A caller starts with onPrepared,
 * which runs the prepare hook and then onShow. onShow fills the common fields, lets applyStyle add
 * a subclass's look last, and posts under the id from getNotifyId. That same id is also the
 * request code of the click PendingIntent, whose intent from clickIntent targets a receiver in the
 * chosen package and carries the message. Subclasses change only prepare and applyStyle, and any
 * state prepare stores is read back in applyStyle on the same instance.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resources.IconResolver;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import unnamed.NotificationChannelFactory;

/**
 * Posts a push message as a notification: title, content, icons, the alert of its settings,
 * and a click that comes back to the push receiver. Each style adds its look.
 */
public abstract class BaseNotification implements NotificationCallback {
    protected final Context context;
    protected final PushNotificationBuilder builder;

    public BaseNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void onPrepared(MessageV3 message) {
        // prepare must finish before onShow, because a style that loads data in prepare reads it
        // later in applyStyle.
        prepare(message);
        onShow(message);
    }

    protected void prepare(MessageV3 message) {
    }

    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }

    @Override
    public void onShow(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        // On systems with channels, a builder without a channel shows nothing, so one channel per
        // app is used, keyed by the package name. Creating it again with the same id does not add
        // a second channel.
        if (MinSdkChecker.isSupportNotificationChannel()) {
            String channelId = context.getPackageName();
            manager.createNotificationChannel(NotificationChannelFactory.create(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, channelId);
        } else {
            notification = new Notification.Builder(context);
        }
        int smallIcon = IconResolver.getSmallIconResId(context);
        // A resolver result of 0 means no icon was found, so the app's own icon from its
        // ApplicationInfo is used instead.
        notification.setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        int largeIcon = IconResolver.getLargeIconResId(context);
        if (largeIcon != 0) {
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        AdvanceSetting setting = message.getAdvanceSetting();
        if (setting != null) {
            AdvanceSetting.NotifyType type = setting.getNotifyType();
            // Example: sound on, lights off and vibrate on gives DEFAULT_SOUND | DEFAULT_VIBRATE.
            // With no setting, setDefaults is never called and the builder keeps its own defaults.
            notification.setDefaults((type.isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (type.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (type.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        int notifyId = getNotifyId(message);
        // Using notifyId as the request code keeps one PendingIntent per notification id.
        // FLAG_UPDATE_CURRENT writes the newest message's extras into an existing intent with the
        // same id, just as notify below replaces a shown notification with the same id.
        notification.setContentIntent(PendingIntent.getBroadcast(context, notifyId, clickIntent(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Called after every common field is set, so a subclass can add a style or override any of
        // those fields.
        applyStyle(notification, message);
        manager.notify(notifyId, notification.build());
    }

    /**
     * The message's own notification id, else one made from its task.
     */
    public static int getNotifyId(MessageV3 message) {
        NotificationModel model = NotificationModel.fromMessage(message);
        if (model != null) {
            return model.getNotifyId();
        }
        // Example: with no model and a null task id the result is 0, so all such messages share
        // one notification and replace each other. A model is used even when its id is 0.
        return message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
    }

    private Intent clickIntent(MessageV3 message) {
        // Package order: the builder's click package, then the message's upload package, then this
        // app's own package.
        String packageName = builder.getClickPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = !TextUtils.isEmpty(message.getUploadDataPackageName()) ? message.getUploadDataPackageName() : context.getPackageName();
        }
        String action = StringDecoder._se_v1("").intern();
        String receiver = MzSystemUtils.findReceiver(context, action, packageName);
        Intent intent = new Intent(action);
        // The component is set explicitly. When findReceiver returns null, the SDK's own
        // PushMessageReceiver class is named in the chosen package.
        intent.setClassName(packageName, receiver != null ? receiver : PushMessageReceiver.class.getName());
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), message);
        return intent;
    }
}
