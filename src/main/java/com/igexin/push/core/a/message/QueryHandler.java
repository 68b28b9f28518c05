/*
 * Builds the client's info as JSON and sends it as a status report.
 */
package com.igexin.push.core.a.message;

import com.igexin.log.LogHelper;
import com.igexin.push.core.action.ClientInfo;
import com.igexin.push.core.dispatch.PushActionHandler;

import org.json.JSONObject;

// The server asks for the client's info; the client reports it.
public final class QueryHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        try {
            // A failure while building or sending is logged and reported as false rather than
            // thrown.
            return PushActionHandler.getInstance().sendStatusReport(ClientInfo.buildJson(new ClientInfo()));
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }
}
