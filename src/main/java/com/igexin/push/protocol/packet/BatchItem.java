/*
 * Lays out one item as a type byte, a length byte and the text's bytes in the platform's default
 * charset.
 */
package com.igexin.push.protocol.packet;

// One item of a BatchPacket: its type byte, the length of its text and the text.
public class BatchItem {
    public byte type;
    public String content;

    public final byte[] encode() {
        // Null content encodes as a two-byte item whose length is 0.
        byte[] text = content != null ? content.getBytes() : new byte[0];
        byte[] item = new byte[text.length + 2];
        item[0] = type;
        item[1] = (byte) text.length;
        System.arraycopy(text, 0, item, 2, text.length);
        return item;
    }
}
