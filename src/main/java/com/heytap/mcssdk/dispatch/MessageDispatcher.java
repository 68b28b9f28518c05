/*
 * PushMessageService calls every dispatcher for every parsed message, so an implementation has to
 * ignore the types it does not handle; the callback may be null.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * Hands a parsed message of its type to the app's callbacks.
 */
public interface MessageDispatcher {
    void dispatch(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService);
}
