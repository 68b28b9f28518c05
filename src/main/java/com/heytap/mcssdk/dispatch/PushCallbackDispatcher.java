/*
 * Delivers command results to the app's registered push callbacks. dispatch accepts only messages
 * of type 4105, logs them, and on TaskExecutor passes each one with the PushService singleton
 * through invokeDispatch to dispatchCallback. That method chooses the target by command type. Six
 * handled types go to the main push callback, 12316 to 12318 go to the separate set and get
 * app-notification callbacks, and a successful 12289 also stores the register ID on PushService
 * before onRegister is called. A missing result, service or main callback is logged as an error
 * instead of being dispatched.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.model.CommandResult;
import com.heytap.mcssdk.dispatch.MessageDispatcher;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class PushCallbackDispatcher implements MessageDispatcher {
    // Hands a command result to the callback registered for its command type.
    private void dispatchCallback(CommandResult commandMode, PushService pushService) {
        // str holds the error text; it is set only on the three failure branches, and each of them
        // falls through to LogUtils.e at the end.
        String str;
        if (commandMode == null) {
            str = StringDecoder._se_v1("").intern();
        } else if (pushService == null) {
            str = StringDecoder._se_v1("").intern();
        } else if (pushService.getPushCallback() != null) {
            int commandType = commandMode.getCommandType();
            if (commandType == 12287) {
                ICallBackResultService pushCallback = pushService.getPushCallback();
                if (pushCallback != null) {
                    pushCallback.onError(commandMode.getResultCode(), commandMode.getContent());
                }
            } else if (commandType == 12298) {
                pushService.getPushCallback().onSetPushTime(commandMode.getResultCode(), commandMode.getContent());
            } else if (commandType == 12306) {
                // The content string is converted with Utils.parseInt into the int status argument
                // of the callback.
                pushService.getPushCallback().onGetPushStatus(commandMode.getResultCode(), Utils.parseInt(commandMode.getContent()));
            } else if (commandType == 12309) {
                pushService.getPushCallback().onGetNotificationStatus(commandMode.getResultCode(), Utils.parseInt(commandMode.getContent()));
            } else if (commandType != 12289) {
                if (commandType == 12290) {
                    pushService.getPushCallback().onUnRegister(commandMode.getResultCode());
                } else if (commandType == 12316 || commandType == 12317) {
                    ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                    if (pushSetAppNotificationCallBack != null) {
                        pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMode.getResultCode());
                    }
                } else if (commandType == 12318) {
                    // 0 is the switch value passed when the content is not a valid int; for
                    // example, content null or "abc" makes parseInt throw, the exception is
                    // swallowed, and 0 is sent.
                    int i = 0;
                    try {
                        i = Integer.parseInt(commandMode.getContent());
                    } catch (Exception unused) {
                    }
                    IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                    if (pushGetAppNotificationCallBack != null) {
                        pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMode.getResultCode(), i);
                    }
                }
            } else {
                // The register ID is stored only when the result code is 0, but onRegister is
                // called for every outcome with the raw content.
                if (commandMode.getResultCode() == 0) {
                    pushService.setRegisterID(commandMode.getContent());
                }
                pushService.getPushCallback().onRegister(commandMode.getResultCode(), commandMode.getContent());
            }
            // Returning here skips the error log, so command types that match no branch are
            // dropped without any log.
            return;
        } else {
            str = StringDecoder._se_v1("").intern();
        }
        LogUtils.e(str);
    }

    public static void invokeDispatch(PushCallbackDispatcher pushCallbackDispatcher, CommandResult commandMode, PushService pushService) {
        pushCallbackDispatcher.dispatchCallback(commandMode, pushService);
    }

    @Override
    public void dispatch(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }
        // Other types are ignored; the cast below assumes that type 4105 is carried by a
        // CommandResult.
        if (baseMode.getType() == 4105) {
            final CommandResult commandMode = (CommandResult) baseMode;
            LogUtils.debug(StringDecoder._se_v1("").intern() + commandMode.toString());
            // PushService.getInstance() is evaluated when the task runs, not when dispatch is
            // called, so the result goes to whatever instance exists at that time.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    PushCallbackDispatcher.invokeDispatch(PushCallbackDispatcher.this, commandMode, PushService.getInstance());
                }
            });
        }
    }
}
