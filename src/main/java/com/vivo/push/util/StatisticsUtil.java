/*
 * Builds a ParamsCommand that carries an event code and a string map, and hands it to
 * PushClientManager to send.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClientManager;
import com.vivo.push.command2.ParamsCommand;

import java.util.HashMap;

/**
 * Reports an event to the phone's push app, as a params command with the event's code.
 */
public final class StatisticsUtil {
    private StatisticsUtil() {
    }

    public static void reportEvent(long event, HashMap<String, String> params) {
        ParamsCommand command = new ParamsCommand(event);
        // The map is set on the command as given; a null map is not replaced.
        command.setParams(params);
        PushClientManager.getInstance().sendCommand(command);
    }

    // An event about one message, with the message id and the app id.
    public static void report(Context context, long messageId, long event) {
        HashMap<String, String> params = new HashMap<>();
        // The message id is always sent, as its decimal string.
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(messageId));
        String appId = AppUtil.getAppId(context, context.getPackageName());
        // The app id is added only when AppUtil finds a non-empty one, so the map may hold only
        // the message id.
        if (!TextUtils.isEmpty(appId)) {
            params.put(StringDecoder._se_v1("").intern(), appId);
        }
        reportEvent(event, params);
    }
}
