/*
 * Passes two integers from the payload to CoreManager.handleAction and returns its result.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreManager;

import org.json.JSONObject;

// A switch command of the server (push on or off).
public final class ControlHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        // optInt gives 0 for a missing or non-numeric value, so an absent field still reaches
        // handleAction as 0.
        return CoreManager.handleAction(payloadJson.optInt(StringDecoder._se_v1("").intern()),
                payloadJson.optInt(StringDecoder._se_v1("").intern()));
    }
}
