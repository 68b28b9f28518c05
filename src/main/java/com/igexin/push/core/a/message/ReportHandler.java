/*
 * Starts the device info upload when the server asks for it.
 */
package com.igexin.push.core.a.message;

import com.igexin.push.core.dispatch.PushActionHandler;

import org.json.JSONObject;

// The server asks for the device report.
public final class ReportHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        // Reports success whatever the upload's outcome.
        PushActionHandler.getInstance().uploadDeviceInfo();
        return true;
    }
}
