/*
 * Receives broadcast intents and moves their handling onto a priority thread executor. There each
 * intent is offered in turn to a fixed chain of handlers, each built with this receiver as its
 * callback. The first handler whose handleIntent returns true ends the chain, and a handler that
 * throws is logged with its flag before the next one is tried. The callback methods here only log
 * the message and configure does nothing, so a subclass overrides them to act on messages.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.AdHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.ClickHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.MessageV3Handler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.NotifyHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.ReportEventHandler;
import com.meizu.cloud.pushsdk.handler.report.ReportIntentHandler;
import com.meizu.cloud.pushsdk.handler.report.ReportMessageHandler;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.executor.PriorityThreadExecutor;

/**
 * Receives the intents of the phone's push service and hands each, off the main thread, to the
 * handler of its type. The messages reach the app through the callbacks, which log them here;
 * an app that wants them overrides them.
 */
public class PushMessageReceiver extends BroadcastReceiver implements HandlerCallback {
    private static final String TAG = StringDecoder._se_v1("").intern();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the work can finish on the
        // executor thread. The pending result must be finished once handle is done.
        final PendingResult pendingResult = goAsync();
        PriorityThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                handle(context, intent);
                // Checked because goAsync may return null when onReceive is called directly rather
                // than through a broadcast delivery.
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }
        });
    }

    /**
     * Offers the intent to each type's handler until one handles it.
     */
    public void handle(Context context, Intent intent) {
        // A fresh set of handlers is built for every intent. Their order decides which one wins
        // when more than one could take the intent, since the loop stops at the first that reports
        // it handled it.
        IntentHandler[] handlers = {
                new NotificationHandler(context, this),
                new MessageV3Handler(context, this),
                new ClickHandler(context, this),
                new NotifyHandler(context, this),
                new AdHandler(context, this),
                new NotificationCancelHandler(context, this),
                new ReportMessageHandler(context, this),
                new ReportIntentHandler(context, this),
                new ReportEventHandler(context, this)};
        for (IntentHandler handler : handlers) {
            // Each handler's failure is caught on its own, so the remaining handlers still get the
            // intent. If no handler returns true, the intent is dropped without any further
            // action.
            try {
                if (handler.handleIntent(intent)) {
                    return;
                }
            } catch (Exception e) {
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + handler.getFlag(), e);
            }
        }
    }

    /**
     * The default callbacks only log. The handlers call them to deliver a message, so an app
     * subclass overrides the ones it needs.
     */
    @Override
    public void handleMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
    }

    @Override
    public void onPushMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
    }

    @Override
    public void onAdNotification(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
    }

    /**
     * Does nothing here; a subclass can adjust the builder it is passed.
     */
    @Override
    public void configure(PushNotificationBuilder builder) {
    }
}
