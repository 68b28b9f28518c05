/*
 * A mutable frame holder whose fields callers set directly; only setPayload keeps length equal to
 * the payload's size, and it sets zero for null.
 */
package com.igexin.push.protocol.packet;

// One frame of the push protocol: its command type and payload, with the header values
// (version, flags, encryption, extension flags) the codec carries between frame and message.
public class Packet {
    public int type;
    /**
     * When set directly, this can disagree with payload.
     */
    public int length;
    public byte[] payload;
    public int version;
    public int flags;
    public int encryptMode;
    public int extFlags;

    // the payload and its length go together
    public final void setPayload(byte[] payload) {
        this.payload = payload;
        this.length = payload != null ? payload.length : 0;
    }
}
