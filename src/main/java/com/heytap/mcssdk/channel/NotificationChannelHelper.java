/*
 * Creates the app's default notification channel once, and only on Android O and later, off the
 * calling thread. createDefaultChannel posts work to TaskExecutor that returns early when
 * PushPreferences already records the channel as created. Otherwise it picks a channel name from
 * resources, creates the channel through createChannelOf and the private createChannel, and stores
 * the boolean result back into PushPreferences, so a failed attempt runs again on a later call.
 */
package com.heytap.mcssdk.channel;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushPreferences;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

import unnamed.NotificationChannelFactory;

public class NotificationChannelHelper {
    private static final String PUSH_TITLE = "Heytap PUSH";
    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
    /**
     * Same value as NotificationManager.IMPORTANCE_DEFAULT, passed to the channel factory for the
     * default channel.
     */
    private static final int DEFAULT_IMPORTANCE = 3;
    /**
     * Returns false without creating anything when the context or the NotificationManager service
     * is missing, and true only after createNotificationChannel has been called.
     */
    @TargetApi(26)
    private boolean createChannel(Context context, String str, String str2, int importance) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager == null) {
            return false;
        }
        notificationManager.createNotificationChannel(NotificationChannelFactory.create(str, str2, importance));
        return true;
    }

    public void createDefaultChannel(final Context context) {
        int version = Build.VERSION.SDK_INT;
        // Notification channels exist only from API 26, so older devices never schedule the task
        // and never touch the stored flag.
        if (version < Build.VERSION_CODES.O) {
            return;
        }
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (PushPreferences.getInstance().isDefaultChannelCreated()) {
                    return;
                }
                String string = context.getString(R.string.system_default_channel);
                // A missing or blank resource string is replaced by a decoded fallback name so the
                // channel is never created without a name.
                if (TextUtils.isEmpty(string)) {
                    string = StringDecoder._se_v1("").intern();
                }
                PushPreferences.getInstance().setDefaultChannelCreated(createChannelOf(NotificationChannelHelper.this,context, StringDecoder._se_v1("").intern(), string, DEFAULT_IMPORTANCE));
            }
        });
    }

    /**
     * Static bridge that lets the anonymous Runnable reach the private createChannel on the outer
     * instance.
     */
    public static boolean createChannelOf(NotificationChannelHelper notificationChannelHelper,Context context, String str, String str2, int importance) {
        return notificationChannelHelper.createChannel(context, str, str2, importance);
    }
}
