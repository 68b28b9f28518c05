/*
 * Dispatches server commands that arrive as TopicPackets: process parses the packet's payload as
 * JSON, reads its command key and calls the MessageAction registered for that key, returning that
 * handler's result. Before that, when the command is neither of two excluded values and the
 * payload carries a feedback field, a status report is sent through FeedbackImpl's asynchronous
 * path. Anything else, including a parse error, gives false.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.protocol.packet.TopicPacket;
import com.igexin.sdk.main.FeedbackImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ServerCommandDispatcher extends BaseAction {
    private static final String dispatchKey = "";
    /**
     * Static, so each new dispatcher replaces the handler map that all instances share.
     */
    private static Map<String, MessageAction> handlers;

    /**
     * Each command key maps to one handler; a key not listed here makes process return false.
     */
    public ServerCommandDispatcher() {
        handlers = new HashMap();
        handlers.put(H299b8be0._se_v1("").intern(), new CommandHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new NotificationHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new MultiBrandMessageHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new RedirectHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new ControlHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new TimeoutConfigHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new QueryHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new ConfigHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new ActionLinkHandler());
        handlers.put(H299b8be0._se_v1("").intern(), new ReportHandler());
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    /**
     * start and stop do nothing; the dispatcher holds only its handler map.
     */
    @Override
    public final void start() {}

    @Override
    public final void stop() {}

    @Override
    public final boolean process(Object obj) {
        final String dispatchKey = H299b8be0._se_v1("").intern();

        if (obj instanceof TopicPacket) {
            MessageAction ma;
            TopicPacket pkg = (TopicPacket) obj;

            // Only packets in encoding mode 128 that carry a payload are handled; all others give
            // false.
            if (!pkg.isEncodingMode128() || pkg.payload == null) {
                return false;
            }

            try {
                // The payload must be a String; any other type throws ClassCastException, which
                // the catch logs before false is returned.
                JSONObject payloadJson = new JSONObject((String) pkg.payload);

                // feedback
                if (payloadJson.has(dispatchKey) && !payloadJson.getString(dispatchKey).equals(H299b8be0._se_v1("").intern()) && !payloadJson.getString(dispatchKey).equals(H299b8be0._se_v1("").intern())) {
                    // The report is sent whether or not a handler is found below; the Runnable
                    // reads the action field only when it runs.
                    if (payloadJson.has(H299b8be0._se_v1("").intern())) {
                        FeedbackImpl.getInstance().asyncFeedback(new Runnable() {
                            @Override
                            public final void run() {
                                String action = payloadJson.optString(H299b8be0._se_v1("").intern());
                                PushActionHandler.getInstance().sendStatusReport(action);
                            }
                        });
                    }
                }

                // A payload without a command key gives false; the feedback step above needed that
                // key too, so nothing was sent for it.
                if (!payloadJson.has(dispatchKey)) {
                    return false;
                }

                ma = handlers.get(payloadJson.getString(dispatchKey));
                if (ma == null) {
                    return false;
                }

                return ma.handle(obj, payloadJson);
            } catch (Exception e) {
                // Exceptions from parsing or from the handler are logged and end in false.
                LogHelper.logException(e);
            }
        }

        return false;
    }
}
