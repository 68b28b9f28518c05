/*
 * Holds one status byte. decode takes the first byte, sign-extended so 0xFF gives -1, and leaves
 * state unchanged on null or empty input; encode writes the low byte back.
 */
package com.igexin.push.protocol.packet;

// The server's answer to the client's AuthPacket: state 1 once the client is active.
public final class ActivationPacket extends BasePacket {
    public static final int TYPE_ACTIVATION = 97;
    public int state;

    public ActivationPacket() {
        this.type = TYPE_ACTIVATION;
    }

    @Override
    public final void decode(byte[] data) {
        if (data != null && data.length > 0) {
            state = data[0];
        }
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) state};
    }
}
