/*
 * Handlers are called in three steps: parseAction builds the bean from JSON, prepareExecuteAction
 * answers success, wait or stop, and executeAction reports whether it ran.
 */
package com.igexin.push.extension.mod;

import org.json.JSONObject;

// The handler of one action type: reads the action, checks it can run, runs it.
public interface PushMessageInterface {
    BaseActionBean parseAction(JSONObject action);

    ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean action);

    boolean executeAction(PushTaskBean bean, BaseActionBean action);

    enum ActionPrepareState {
        success, wait, stop
    }
}
