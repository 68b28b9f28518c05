/*
 * Processes an UnvarnishedMessageCommand. It first acknowledges the message id, then checks the
 * push-enabled flag and, when the client manager enables it, the message signature. A failure
 * reports 1020 or 1021 with message id and app id. A command that passes and carries an
 * UnvarnishedMessage is handed to PassThroughMessageTask through PushExecutor.execute rather than
 * the main-thread path the notification handler uses.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.ParamsCommand;
import com.vivo.push.command2.StringCommand;
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

final class PassThroughHandler extends BaseNotifyCommand {
    public PassThroughHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleMessage(Command command) {
        UnvarnishedMessageCommand unvarnishedMessageCommand = (UnvarnishedMessageCommand) command;
        // The acknowledgement is sent before any check, so disabled or unverified messages are
        // still acknowledged.
        Command stringCommand = new StringCommand(String.valueOf(unvarnishedMessageCommand.getMessageId()));
        PushClientManager.getInstance().sendCommand(stringCommand);
        boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appIdKey = StringDecoder._se_v1("").intern();
        String messageIdKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // With push disabled, event 1020 is reported and the message goes no further.
        if (!enablePush) {
            LogUtil.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(command).append("").toString());
            ParamsCommand paramsCommand = new ParamsCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(unvarnishedMessageCommand.getMessageId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            paramsCommand.setParams(hashMap);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // This runs only when the client manager enables signature checks. The message JSON and
        // session key are verified against the app's signature key, and a mismatch reports 1021.
        if (PushClientManager.getInstance().isSignatureCheckEnabled()
                && !verifySignature(AppUtil.getSignatureKey(this.context), unvarnishedMessageCommand.getMessageJson(), unvarnishedMessageCommand.getSessionKey())) {
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(messageIdKey, String.valueOf(unvarnishedMessageCommand.getMessageId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            paramsCommand.setParams(hashMap);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        UnvarnishedMessage message = unvarnishedMessageCommand.getMessage();
        if (message != null) {
            int targetType = message.getTargetType();
            String tragetContent = message.getTragetContent();
            LogUtil.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
            // The task receives this handler along with the message, so it can use the handler's
            // state when it runs.
            PushExecutor.execute(new PassThroughMessageTask(this, message));
            return;
        }
        // A command without a message body is only logged; unlike the notification path, no
        // statistics event is sent.
        LogUtil.error(tag, "");
    }
}
