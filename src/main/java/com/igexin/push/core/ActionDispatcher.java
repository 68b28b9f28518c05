/*
 * Each dispatch overload packs its fields into a Bundle under an action code and goes through
 * dispatch(Bundle). That method finds the app's service by looking up its GTIntentService subclass
 * and starts it with the bundle as extras. All of them use PushConfig.context, which
 * CoreManager.start sets, so the client must be started first. When the app declares no such
 * service, the event is logged and dropped.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.util.IntentBuilder;
import com.igexin.push.util.PushSystemUtils;
import com.igexin.sdk.GTIntentService;

/**
 * Hands what the push client has for the app (messages, popup events, links) to the
 * app's own GTIntentService as a bundle; the bundle's action code says what it holds.
 */
public class ActionDispatcher {
    public static final int ACTION_MESSAGE_DATA = 10001;
    public static final int ACTION_LINK = 10014;
    private static final ActionDispatcher instance = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return instance;
    }

    private static Intent serviceIntent(Context context) {
        // The lookup's second value is the service class; when it is null, no intent is made and
        // the event cannot be delivered.
        Class service = (Class) IntentBuilder.findServiceInfo(context, GTIntentService.class).second;
        return service != null ? new Intent(context, service) : null;
    }

    /**
     * Returns false only when no service was found. True means the start was handed to
     * PushSystemUtils, not that the app handled the event.
     */
    public final boolean dispatch(Bundle bundle) {
        Context context = PushConfig.context;
        Intent intent = serviceIntent(context);
        if (intent == null) {
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        intent.putExtras(bundle);
        PushSystemUtils.startServiceSafely(context, intent);
        return true;
    }

    // a message's data for the app
    public final boolean dispatch(String taskId, String messageId, String payload, byte[] data) {
        // Action code 10001 marks message data, and the task id, message id, payload text and raw
        // bytes travel with it.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), ACTION_MESSAGE_DATA);
        bundle.putString(StringDecoder._se_v1("").intern(), taskId);
        bundle.putString(StringDecoder._se_v1("").intern(), messageId);
        bundle.putString(StringDecoder._se_v1("").intern(), payload);
        bundle.putByteArray(StringDecoder._se_v1("").intern(), data);
        return dispatch(bundle);
    }

    // a link the server sends for the app
    public final boolean dispatch(String actionId, String link) {
        // Action code 10014 marks a link, which is carried with its action id.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), ACTION_LINK);
        bundle.putString(StringDecoder._se_v1("").intern(), actionId);
        bundle.putString(StringDecoder._se_v1("").intern(), link);
        return dispatch(bundle);
    }

    // the app's service stops with the connection
    public final void stop() {
        // Does nothing when the app declares no such service.
        Context context = PushConfig.context;
        Intent intent = serviceIntent(context);
        if (intent != null) {
            context.stopService(intent);
        }
    }
}
