/*
 * Hands a push message's JSON to MessageProcessor, together with the packet's extra bytes.
 */
package com.igexin.push.core.a.message;

import com.igexin.push.core.MessageProcessor;
import com.igexin.push.protocol.packet.TopicPacket;

import org.json.JSONObject;

// A push message from the server: it runs with the data that came with it.
public final class CommandHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        Object extra = ((TopicPacket) obj).extraPayload;
        // The extra payload is passed only when it is a byte array, otherwise null; the third
        // argument is always true here.
        return MessageProcessor.getInstance().process(payloadJson, extra instanceof byte[] ? (byte[]) extra : null, true);
    }
}
