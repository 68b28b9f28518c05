/*
 * Runs the display step for a notification that the handler has already accepted. The app callback
 * gets the first chance to take the message. If it returns true, or if the owner's notify check
 * returns a positive code, the task only logs and reports a statistics event keyed by message id
 * and, when known, app id. Otherwise it builds a BigPicLoadTask, picks the icon and picture URLs
 * to pass to it, and starts it. The load result comes back through a StatCallback tied to this
 * task, which reads the owner's context and this command's message id.
 */
package com.vivo.push.click;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.BigPicLoadTask;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NetworkHelper;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.StatisticsUtil;
import com.vivo.push.util.AppUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the handler, item and command so that run() and StatCallback can read them. The only
 * change made to the item is the URL clearing in run().
 */
final class NotificationDisplayTask implements Runnable {
    final NotificationHandler owner;
    final InsideNotificationItem item;
    final NotificationItemCommand message;

    public NotificationDisplayTask(NotificationHandler handler, InsideNotificationItem item, NotificationItemCommand notificationCommand) {
        owner = handler;
        this.item = item;
        message = notificationCommand;
    }

    @Override
    public final void run() {
        // A true result means the app handled the arrival itself, so no picture load starts and
        // event 2120 is reported instead.
        boolean arrivedHandled = owner.callback.onNotificationMessageArrived(owner.context, NotificationConverter.toUpsMessage(this.item));
        final String appIdKey = StringDecoder._se_v1("").intern();
        final String messageIdKey = StringDecoder._se_v1("").intern();
        final String logPrefix = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        if (arrivedHandled) {
            LogUtil.info(tag, new StringBuilder(logPrefix).append(owner.context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString());
            LogUtil.infoWithContext(owner.context, StringDecoder._se_v1("").intern());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(message.getMessageId()));
            String appId = AppUtil.getAppId(owner.context, owner.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            StatisticsUtil.reportEvent(2120L, hashMap);
            return;
        }
        // Any positive value both stops display and becomes the reported event id; for example, a
        // return of 5 reports event 5. Zero or a negative value goes on to display.
        final int checkNotifyEnabled = owner.checkNotifyEnabled();
        if (checkNotifyEnabled > 0) {
            LogUtil.info(tag, new StringBuilder(logPrefix).append(owner.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(checkNotifyEnabled).toString());
            LogUtil.infoWithContext(owner.context, StringDecoder._se_v1("").intern().concat(String.valueOf(checkNotifyEnabled)));
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(messageIdKey, String.valueOf(message.getMessageId()));
            String appId = AppUtil.getAppId(owner.context, owner.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap2.put(appIdKey, appId);
            }
            StatisticsUtil.reportEvent(checkNotifyEnabled, hashMap2);
            return;
        }
        // The task is created before the URLs are chosen but executed only at the end, so the
        // final picture URL travels in the execute params, not the constructor. The isAllowNet
        // flag comes from the app callback.
        AsyncTask<String, Void, List<Bitmap>> bigPicLoadTask = new BigPicLoadTask(owner.context, this.item, message.getMessageId(), owner.callback.isAllowNet(owner.context), new StatCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // The pure picture URL wins; the cover URL is used only when the pure one is null or
        // empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            String concat = StringDecoder._se_v1("").intern().concat(String.valueOf(isShowBigPicOnMobileNet));
            LogUtil.verbose(tag, concat);
            // When big pictures are not allowed on mobile data, the current connection decides. If
            // there is no network info, or the state is not CONNECTED, the URL is kept.
            if (!isShowBigPicOnMobileNet) {
                LogUtil.errorWithContext(owner.context, StringDecoder._se_v1("").intern());
                NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(owner.context);
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // On a mobile connection the big pictures are dropped
                    switch (networkInfo.getType()) {
                        // Type 0 is ConnectivityManager.TYPE_MOBILE. Both URLs are cleared on the
                        // item as well as on the local variable, so later readers of the item also
                        // see no picture.
                        case 0:
                            this.item.clearCoverUrl();
                            this.item.clearPurePicUrl();
                            purePicUrl = null;
                            break;
                        // Every other type, for example 1 (TYPE_WIFI), leaves the chosen URL
                        // unchanged.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        default:
                            break;
                    }
                }
            } else {
                LogUtil.errorWithContext(owner.context, StringDecoder._se_v1("").intern());
            }
        }
        // Param order matters: index 0 is the icon URL and index 1 is the chosen picture URL,
        // which may be null. AsyncTask allows one execute per instance, and each run() creates its
        // own task.
        bigPicLoadTask.execute(new String[]{this.item.getIconUrl(), purePicUrl});
    }
}
