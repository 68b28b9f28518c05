/*
 * Builds and parses the type-96 authentication packet. encode writes a zero version byte, then the
 * device token behind a one-byte length. Next come the RSA session key from PushCrypto behind a
 * two-byte length, and a nonce hashed from the current time in seconds behind a one-byte length.
 * decode reads a version, then token, nonce and secret, each behind a one-byte length, so its
 * layout differs from the one encode produces. An exception while parsing is logged and leaves the
 * later fields unset.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.push.util.PushCrypto;

public final class AuthPacket extends BasePacket {
    public static final int TYPE_AUTH = 96;
    public String deviceToken;
    private byte version;
    private byte[] nonce;
    private String secret;

    public AuthPacket() {
        this.type = TYPE_AUTH;
        this.flags = (byte) 4;
        // ORs bit 16 into the inherited options value of 11, giving 27.
        this.options = (byte) (this.options | 16);
    }

    private static String readString(byte[] buf, int offset, int len) {
        try {
            // Any error from the String constructor, including an out-of-range slice, yields ""
            // instead of propagating.
            return new String(buf, offset, len, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] in) {
        try {
            int offset = 0 + 1;
            this.version = in[0];
            int segLen = in[offset] & 255;
            this.deviceToken = readString(in, offset + 1, segLen);
            offset += segLen + 1;
            segLen = in[offset] & 255;
            offset++;
            this.nonce = new byte[segLen];
            System.arraycopy(in, offset, this.nonce, 0, segLen);
            offset += segLen;
            this.secret = readString(in, offset + 1, in[offset] & 255);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] deviceTokenBytes = this.deviceToken.getBytes();
        byte[] nonce = PushCrypto.hashBytes(ByteCodec.emptyBytes((int) (System.currentTimeMillis() / 1000)));
        byte[] sessionKey = PushCrypto.rsaEncryptSessionKey();
        // The 4 covers the version byte, the token length byte and the two-byte key length; the 1
        // is the nonce length byte. A 5-byte token, 128-byte key and 16-byte nonce give 9 + 128 +
        // 1 + 16 = 154 bytes.
        byte[] authPacket = new byte[(((deviceTokenBytes.length + 4) + sessionKey.length) + 1) + nonce.length];
        int offset = 0 + 1;
        authPacket[0] = 0;
        authPacket[offset] = (byte) deviceTokenBytes.length;
        // The token is copied from index 2, and copyBytes's return is used as the count copied.
        // Offset then moves past the length byte and the token, reaching 7 for a 5-byte token,
        // which is where the key length goes.
        offset += ByteCodec.copyBytes(deviceTokenBytes, authPacket, offset + 1, deviceTokenBytes.length) + 1;
        offset += ByteCodec.putShort((short) sessionKey.length, authPacket, offset);
        offset += ByteCodec.copyBytes(sessionKey, authPacket, offset, sessionKey.length);
        authPacket[offset] = (byte) nonce.length;
        ByteCodec.copyBytes(nonce, authPacket, offset + 1, nonce.length);
        return authPacket;
    }
}
