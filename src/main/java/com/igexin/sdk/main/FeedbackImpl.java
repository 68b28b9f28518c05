/*
 * Both public report paths end in one JSON status report sent through the push action handler. One
 * takes the ids from a task bean, and the other takes them from a JSON message. Each report adds
 * the client id and the current time. Callers get true only when the send reports success. Any
 * exception while building or sending the report gives false.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.thread.ThreadPoolManager;

import org.json.JSONObject;

// Reports to the push server what became of a push message's actions.
public class FeedbackImpl {
    private static final FeedbackImpl instance = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return instance;
    }

    public final void asyncFeedback(Runnable feedback) {
        // Runs the job on the shared cached pool, so the caller returns without waiting for it.
        ThreadPoolManager.getInstance().cachedPool.execute(feedback);
    }

    public final boolean feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        return feedback(bean.getTaskId(), bean.getMessageId(), bean.getAppid(), actionId, result);
    }

    // a message that came through a phone maker's channel
    public final boolean feedbackMultiBrandMessageAction(JSONObject message, String result) {
        // optString gives an empty string for a missing key, so a message that lacks ids still
        // produces a report.
        return feedback(message.optString(StringDecoder._se_v1("").intern()), message.optString(StringDecoder._se_v1("").intern()),
                message.optString(StringDecoder._se_v1("").intern()), message.optString(StringDecoder._se_v1("").intern()), result);
    }

    private boolean feedback(String taskId, String messageId, String appId, String actionId, String result) {
        try {
            JSONObject report = new JSONObject();
            // The first entry is a fixed key and value, the same in every report.
            report.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            report.put(StringDecoder._se_v1("").intern(), taskId);
            report.put(StringDecoder._se_v1("").intern(), messageId);
            report.put(StringDecoder._se_v1("").intern(), appId);
            report.put(StringDecoder._se_v1("").intern(), PushConfig.clientId);
            report.put(StringDecoder._se_v1("").intern(), actionId);
            report.put(StringDecoder._se_v1("").intern(), result);
            // The time is sent as milliseconds written as a decimal string.
            report.put(StringDecoder._se_v1("").intern(), String.valueOf(System.currentTimeMillis()));
            // The result is exactly what sendStatusReport returns.
            return PushActionHandler.getInstance().sendStatusReport(report.toString());
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }
}
