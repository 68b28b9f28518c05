/*
 * Encodes and decodes the type-25 data message. Its layout is a two-byte sequence id, a byte
 * combining QoS bits with a charset code, an eight-byte timestamp and a task id behind a one-byte
 * length. After these come a payload and an extra payload, each behind a base-128 variable-length
 * size, and a signature behind a one-byte length. qosFlags decides the payload's form on both
 * sides: 192 keeps it as raw bytes, and anything else treats it as text in the packet's charset.
 * decode stops quietly when a length runs past the input, leaving the later fields as they were.
 * encode sets the high bit of flags when the result reaches the configured size threshold.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.push.config.PushConfig;

public class DataPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 25;
    public String clientId;
    public int qosFlags;
    public String receiverId;
    public int sequenceId;
    public String senderId;
    public Object payload;
    public Object extraPayload;
    public String signature = "";
    /**
     * Text fields use this charset for both encode and decode; decode overwrites it from the
     * header byte.
     */
    public String charset = StringDecoder._se_v1("").intern();
    public String taskId;
    public long timestamp;

    public DataPacket() {
        // The three ids start out as the same string.
        String stringBuilder = StringDecoder._se_v1("").intern();
        this.receiverId = stringBuilder;
        this.senderId = stringBuilder;
        this.clientId = stringBuilder;
        this.type = DEFAULT_TYPE;
        this.flags = (byte) 20;
    }

    private boolean isFlag128() {
        return this.qosFlags == 128;
    }

    private boolean isFlag64() {
        return this.qosFlags == 64;
    }

    private boolean isFlag192() {
        return this.qosFlags == 192;
    }

    private void setFlag128() {
        this.qosFlags = 128;
    }

    private void setFlag64() {
        this.qosFlags = 64;
    }

    private void setFlag192() {
        this.qosFlags = 192;
    }

    @Override
    public final void clear() {
        this.taskId = null;
        this.payload = null;
        this.extraPayload = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] in) {
        this.sequenceId = ByteCodec.readUnsignedShort(in, 0);
        // The top two bits are kept as QoS, so a header byte of 0xC1 gives qosFlags 192 and
        // charset code 1.
        this.qosFlags = in[2] & 192;
        this.charset = BasePacket.charsetNameFromCode(in[2]);
        this.timestamp = ByteCodec.readLong(in, 3);
        int taskIdLen = in[11] & 255;
        try {
            this.taskId = new String(in, 12, taskIdLen, this.charset);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        int idx = 12 + taskIdLen;
        // Lengths are base-128, most significant group first; a set high bit means another byte follows.
        int length = 0;
        byte octet;
        do {
            // Running out of input in the middle of a length ends decoding, with the payload and
            // all later fields untouched.
            if (idx >= in.length) {
                return;
            }
            octet = in[idx];
            // Bytes 0x81 0x05 give (1 << 7) | 5 = 133; a single byte below 128 is the length
            // itself.
            length = (length << 7) | (octet & 127);
            idx++;
        } while ((octet & 128) != 0);
        // A declared length longer than the bytes left also ends decoding here.
        if (length > in.length - idx) {
            return;
        }
        if (length > 0) {
            // With QoS 192 the payload is copied as bytes; otherwise it becomes a String in the
            // header's charset.
            if (this.qosFlags == 192) {
                this.payload = new byte[length];
                System.arraycopy(in, idx, this.payload, 0, length);
            } else {
                try {
                    this.payload = new String(in, idx, length, this.charset);
                } catch (Exception e) {
                    LogHelper.logException(e);
                }
            }
        }
        idx += length;
        length = 0;
        do {
            if (idx >= in.length) {
                return;
            }
            octet = in[idx];
            length = (length << 7) | (octet & 127);
            idx++;
        } while ((octet & 128) != 0);
        if (length > in.length - idx) {
            return;
        }
        if (length > 0) {
            // The extra payload is always kept as raw bytes, whatever the QoS.
            this.extraPayload = new byte[length];
            System.arraycopy(in, idx, this.extraPayload, 0, length);
        }
        idx += length;
        // The signature is optional on input; without it the field keeps its initial "".
        if (in.length > idx) {
            int sigLen = in[idx] & 255;
            idx++;
            try {
                this.signature = new String(in, idx, sigLen, this.charset);
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] encoded = null;
        try {
            byte[] taskIdBytes = this.taskId.getBytes(this.charset);
            byte[] payloadData = null;
            // An empty-string payload is written with length 0. With QoS 192 the payload must be a
            // byte array, otherwise a String.
            if (!"".equals(this.payload)) {
                if (this.qosFlags == 192) {
                    payloadData = (byte[]) this.payload;
                } else {
                    payloadData = ((String) this.payload).getBytes(this.charset);
                }
            }
            byte[] extraData = null;
            if (this.extraPayload != null) {
                extraData = (byte[]) this.extraPayload;
            }
            byte[] signatureBytes = this.signature.getBytes(this.charset);
            int payloadLen = payloadData == null ? 0 : payloadData.length;
            int extraLen = extraData == null ? 0 : extraData.length;
            byte[] varPayloadLen = ByteCodec.encodeVarint(payloadLen);
            byte[] varExtraLen = ByteCodec.encodeVarint(extraLen);
            // The 13 covers the sequence (2), the header byte (1), the timestamp (8), the task-id
            // length (1) and the signature length (1).
            encoded = new byte[(((((13 + taskIdBytes.length) + varPayloadLen.length) + payloadLen) + varExtraLen.length) + extraLen) + signatureBytes.length];
            ByteCodec.putShort(this.sequenceId, encoded, 0);
            // qosFlags must stay within the top two bits so that it does not disturb the charset
            // code in the low six.
            encoded[2] = (byte) (this.qosFlags | BasePacket.charsetCodeFromName(this.charset));
            ByteCodec.putLong(this.timestamp, encoded, 3);
            encoded[11] = (byte) taskIdBytes.length;
            int off = ByteCodec.copyBytes(taskIdBytes, encoded, 12, taskIdBytes.length) + 12;
            off += ByteCodec.copyBytes(varPayloadLen, encoded, off, varPayloadLen.length);
            if (payloadLen > 0) {
                off += ByteCodec.copyBytes(payloadData, encoded, off, payloadLen);
            }
            off += ByteCodec.copyBytes(varExtraLen, encoded, off, varExtraLen.length);
            if (extraLen > 0) {
                off += ByteCodec.copyBytes(extraData, encoded, off, extraLen);
            }
            int off2 = off + 1;
            encoded[off] = (byte) signatureBytes.length;
            ByteCodec.copyBytes(signatureBytes, encoded, off2, signatureBytes.length);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        if (encoded != null && encoded.length >= PushConfig.largePacketThreshold) {
            // Byte.MIN_VALUE is 0x80, so this ORs the high bit into flags; the default of 20
            // becomes 0x94.
            this.flags = (byte) (this.flags | Byte.MIN_VALUE);
        }
        return encoded;
    }
}
