/*
 * Validates an incoming notification command and posts it to the main thread for display. The
 * checks run in a fixed order: package allow-list, then an acknowledgement of the message id, then
 * the push-enabled flag, then an optional signature check. Each failure sends a ParamsCommand with
 * its own event code (2101, 1020, 1021) carrying message id and app id, and stops there. A command
 * that passes and carries a notification item goes to NotificationDisplayTask; a missing item is
 * reported as 1027.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.ParamsCommand;
import com.vivo.push.command2.StringCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

/**
 * The context field and verifySignature used here are inherited from BaseNotifyCommand.
 */
public final class NotificationHandler extends BaseNotifyCommand {
    public NotificationHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleMessage(Command command) {
        String tag = StringDecoder._se_v1("").intern();
        // Dropping a null command here keeps the later getMessageId calls from throwing.
        if (command == null) {
            LogUtil.error(tag, "");
            return;
        }
        boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // The cast assumes only NotificationItemCommand instances reach this handler; any other
        // Command type throws ClassCastException.
        final NotificationItemCommand notificationItemCommand = (NotificationItemCommand) command;
        boolean packageAllowed = ConfigUtil.isPackageAllowed(this.context, this.context.getPackageName());
        final String appIdKey = StringDecoder._se_v1("").intern();
        String messageIdKey = StringDecoder._se_v1("").intern();
        // A rejected package reports 2101 and receives no acknowledgement, because the
        // StringCommand below is sent only after this check.
        if (!packageAllowed) {
            ParamsCommand paramsCommand = new ParamsCommand(2101L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(notificationItemCommand.getMessageId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            paramsCommand.setParams(hashMap);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // Receipt is acknowledged by message id before the enable and signature checks, so
        // messages later dropped for those reasons are still acknowledged.
        Command stringCommand = new StringCommand(String.valueOf(notificationItemCommand.getMessageId()));
        PushClientManager.getInstance().sendCommand(stringCommand);
        LogUtil.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(enablePush).toString());
        if (!enablePush) {
            ParamsCommand paramsCommand = new ParamsCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(notificationItemCommand.getMessageId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            paramsCommand.setParams(hashMap);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // The signature check runs only when the client manager enables it. It verifies the
        // notification JSON and session key against the app's signature key, and a mismatch
        // reports 1021.
        if (PushClientManager.getInstance().isSignatureCheckEnabled()
                && !verifySignature(AppUtil.getSignatureKey(this.context), notificationItemCommand.getNotificationJson(), notificationItemCommand.getSessionKey())) {
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(notificationItemCommand.getMessageId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            paramsCommand.setParams(hashMap);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        InsideNotificationItem notificationItem = notificationItemCommand.getNotification();
        if (notificationItem != null) {
            int targetType = notificationItem.getTargetType();
            String tragetContent = notificationItem.getTragetContent();
            LogUtil.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
            // Display is posted to the main thread. The task keeps this handler so it can reach
            // the context and callback later.
            PushExecutor.executeOnMainThread(new NotificationDisplayTask(this, notificationItem, notificationItemCommand));
            return;
        }
        LogUtil.error(tag, StringDecoder._se_v1("").intern());
        LogUtil.verboseWithContext(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(notificationItemCommand.getMessageId()).toString());
        // A missing notification body is reported as 1027 through StatisticsUtil directly, not
        // through a ParamsCommand.
        StatisticsUtil.report(this.context, notificationItemCommand.getMessageId(), 1027L);
    }


    /**
     * StatCallback implements this and is passed to BigPicLoadTask; its two methods report
     * different statistics events.
     */
    public interface NotificationCallback {
        void onFailure();

        void onSuccess();
    }
}
