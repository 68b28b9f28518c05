/*
 * Base of the command handlers that ServerCommandDispatcher picks by the payload's command key;
 * handle returns the outcome.
 */
package com.igexin.push.core.a.message;

import org.json.JSONObject;

// The handler of one kind of server command, given the packet and its JSON payload.
public abstract class MessageAction {
    public abstract boolean handle(Object obj, JSONObject payloadJson);
}
