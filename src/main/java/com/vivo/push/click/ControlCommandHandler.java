/*
 * Forwards an incoming push command to the configured push package, after checking it against the
 * client configuration and handling a few command ids specially. The command id picks a branch.
 * Ids 2002 to 2005 may record a result code for the command's package and stop early. Id 2009 can
 * stop push and cancel two alarms. Id 2011 resets the debug flag from the command's result. After
 * that, nothing is sent without a client config. A disabled config records code 1004 and sends an
 * AckCommand instead. Otherwise the original command goes through PushCommands.sendRequest to the
 * config's push package.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandHandler;
import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushCommands;
import com.vivo.push.command2.AckCommand;
import com.vivo.push.command2.PushCommand;
import com.vivo.push.command2.ResultCommand;
import com.vivo.push.model.ClientConfigInfo;
import com.vivo.push.util.AlarmHelper;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.ErrorCodeUtil;
import com.vivo.push.util.LogUtil;

final class ControlCommandHandler extends CommandHandler {
    public ControlCommandHandler(Command command) {
        super(command);
    }

    @Override
    public final void process(Command command) {
        Context context = this.context;
        String messagePrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        // The context inherited from CommandHandler is checked first; a null context or a null
        // command is only logged and nothing is sent.
        if (context == null) {
            LogUtil.d(logTag, new StringBuilder(messagePrefix).append(command).append(StringDecoder._se_v1("").intern()).toString());
        } else if (command == null) {
            LogUtil.d(logTag, StringDecoder._se_v1("").intern());
        } else {
            ClientConfigInfo clientConfig = ConfigUtil.getClientConfig(context);
            int commandId = command.getCommand();
            // These four ids are treated as PushCommand. A missing or disabled config records 1005
            // for its package but still falls through to the send logic below. A nonzero code from
            // ErrorCodeUtil is recorded and ends processing here, so the command is never sent.
            if (commandId == 2005 || commandId == 2004 || commandId == 2003 || commandId == 2002) {
                if (clientConfig == null || clientConfig.isDisabled()) {
                    PushClientManager.getInstance().setCode(((PushCommand) command).getPackageName(), 1005);
                } else {
                    int errorCode = ErrorCodeUtil.getErrorCode((PushCommand) command);
                    if (errorCode != 0) {
                        PushClientManager.getInstance().setCode(((PushCommand) command).getPackageName(), errorCode);
                        return;
                    }
                }
            } else if (commandId == 2009) {
                // The debug flag is refreshed from the stored configuration before it is read, so
                // the stop-and-cancel steps below depend on that stored value.
                LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                if (LogUtil.isDebug()) {
                    PushClientManager.getInstance().stopPush();
                    AlarmHelper firstAlarm = new AlarmHelper();
                    firstAlarm.init(this.context, StringDecoder._se_v1("").intern());
                    firstAlarm.cancel();
                    AlarmHelper secondAlarm = new AlarmHelper();
                    secondAlarm.init(this.context, StringDecoder._se_v1("").intern());
                    secondAlarm.cancel();
                    // Stored push data is cleared only when the client is not registered.
                    if (!PushClientManager.getInstance().isPushRegistered()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
            } else if (commandId == 2011) {
                // Here the debug flag comes from the configuration's answer to this command's
                // result, so the command must be a ResultCommand.
                LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((ResultCommand) command).getResult()));
            }
            // Every id that did not return above reaches this point; without a config there is no
            // push package to address, so the command is only logged.
            if (clientConfig == null) {
                LogUtil.d(logTag, new StringBuilder(messagePrefix).append(command).append(StringDecoder._se_v1("").intern()).toString());
                return;
            }
            String pushPackage = clientConfig.getPushPackage();
            if (clientConfig.isDisabled()) {
                // The cast fails for commands that are not PushCommand; the exception is printed
                // and the ack reply still goes out.
                try {
                    PushClientManager.getInstance().setCode(((PushCommand) command).getPackageName(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A disabled client answers with an ack command instead
                command = new AckCommand();
                LogUtil.d(logTag, new StringBuilder(messagePrefix).append(command).append(StringDecoder._se_v1("").intern()).toString());
            }
            // Sends either the original command or its ack replacement.
            PushCommands.sendRequest(this.context, pushPackage, command);
        }
    }
}
