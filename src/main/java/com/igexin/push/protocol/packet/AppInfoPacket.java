/*
 * Serializes four text fields into a packet of type 6. The body holds each field in turn behind a
 * one-byte length, in the order value, key, tag, extra. The constructors replace null with empty
 * strings so that encode can call getBytes on every field. clear sets all four to null, so encode
 * needs fresh values after it. decode walks the same layout with a running offset; an exception
 * stops it, is logged, and keeps whatever fields were already filled.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

public final class AppInfoPacket extends BasePacket {
    public static final int TYPE_APP_INFO = 6;
    String key;
    String value;
    String tag;
    String extra;

    public AppInfoPacket() {
        this.type = TYPE_APP_INFO;
        this.flags = (byte) 20;
        this.key = "";
        this.value = "";
        this.tag = "";
        this.extra = "";
    }

    public AppInfoPacket(String key, String value, String tag, String extra) {
        this.type = TYPE_APP_INFO;
        this.flags = (byte) 20;
        this.key = key == null ? "" : key;
        this.value = value == null ? "" : value;
        this.tag = tag == null ? "" : tag;
        this.extra = extra == null ? "" : extra;
    }

    private String getTag() {
        return this.tag;
    }

    @Override
    public final void clear() {
        this.key = null;
        this.value = null;
        this.tag = null;
        this.extra = null;
    }

    @Override
    public final void decode(byte[] in) {
        // All four fields are decoded with this one charset name.
        String charset = StringDecoder._se_v1("").intern();
        try {
            // Example: body {2,'a','b',1,'k',0,0} gives value "ab" from bytes 1–2, key "k" from
            // byte 4, then an empty tag and extra. The & 255 makes each length read as 0 to 255.
            int offset = 0 + 1;
            int segLen = in[0] & 255;
            this.value = new String(in, offset, segLen, charset);
            offset += segLen;
            segLen = in[offset] & 255;
            offset++;
            this.key = new String(in, offset, segLen, charset);
            offset += segLen;
            segLen = in[offset] & 255;
            offset++;
            this.tag = new String(in, offset, segLen, charset);
            offset += segLen;
            segLen = in[offset] & 255;
            // The extra field's length byte is not added to offset; its text simply starts one
            // byte past it.
            this.extra = new String(in, offset + 1, segLen, charset);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] valueBytes = this.value.getBytes();
        byte[] keyBytes = this.key.getBytes();
        byte[] tagBytes = this.tag.getBytes();
        byte[] extraBytes = this.extra.getBytes();
        // The size is four length bytes plus the raw bytes of each field, so "ab", "k", "", ""
        // gives 3 + 4 = 7 bytes.
        byte[] packet = new byte[(((valueBytes.length + keyBytes.length) + tagBytes.length) + extraBytes.length) + 4];
        int offset = 0 + 1;
        packet[0] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, packet, offset, valueBytes.length);
        offset += valueBytes.length;
        packet[offset] = (byte) keyBytes.length;
        offset++;
        System.arraycopy(keyBytes, 0, packet, offset, keyBytes.length);
        offset += keyBytes.length;
        packet[offset] = (byte) tagBytes.length;
        offset++;
        System.arraycopy(tagBytes, 0, packet, offset, tagBytes.length);
        offset += tagBytes.length;
        packet[offset] = (byte) extraBytes.length;
        System.arraycopy(extraBytes, 0, packet, offset + 1, extraBytes.length);
        return packet;
    }
}
