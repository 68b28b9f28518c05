/*
 * Packet of type 20 whose decode keeps the raw bytes and whose encode returns that same array, so
 * a round trip gives back the reference it was given.
 */
package com.igexin.push.handler.packet;

import com.igexin.push.protocol.packet.BasePacket;

// A pushed message whose body the client keeps as it came.
public final class PushMessage extends BasePacket {
    public static final int TYPE_PUSH = 20;

    public PushMessage() {
        this.type = TYPE_PUSH;
    }

    @Override
    public final void decode(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] encode() {
        return (byte[]) data;
    }
}
