/*
 * A packet of type 0 with no body: decode ignores its input and encode returns null.
 */
package com.igexin.push.protocol.packet;

// A frame without a body: the heartbeat and its answer.
public final class PlainMessage extends BasePacket {
    public PlainMessage() {
        this.type = 0;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return null;
    }
}
