/*
 * process runs a new message through PushMessageRunner in four gates: parse it, look up its task
 * bean, prepare its actions, and check its conditions. Only when all four pass is the action of
 * one type looked up and executed. The result is false at the first gate that fails.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

// Takes a push message that has just come in and runs it when it is ready and its conditions hold.
public class MessageProcessor {
    private static final MessageProcessor instance = new MessageProcessor();

    public static MessageProcessor getInstance() {
        return instance;
    }

    public final boolean process(JSONObject message, byte[] payload, boolean isNew) {
        PushMessageRunner manager = PushMessageRunner.getInstance();
        if (!manager.parseMessage(message, payload, isNew)) {
            return false;
        }
        // The key is built from two of the message's string fields, and optString turns a missing
        // field into an empty string.
        PushTaskBean bean = PushConfig.pushTaskBeans.get(PushActionHandler.buildTaskKey(
                message.optString(StringDecoder._se_v1("").intern()), message.optString(StringDecoder._se_v1("").intern())));
        if (bean == null || manager.prepareActions(bean.getTaskId(), bean.getMessageId()) != PushMessageInterface.ActionPrepareState.success
                || !manager.checkConditions(bean.getConditionMap(), bean.getTaskId(), bean)) {
            return false;
        }
        String actionId = bean.getActionIdByType(StringDecoder._se_v1("").intern());
        // True only when the bean has an action of that type and executeAction reports success.
        return actionId != null && manager.executeAction(bean.getTaskId(), bean.getMessageId(), actionId);
    }
}
