/*
 * Type-37 packet carrying an eight-byte value, optionally preceded by text. A header byte holds an
 * urgent bit, a text-present bit and the text's charset code. When text is present, a two-byte
 * length and the encoded text follow the header, and encode always puts the value last. decode
 * reads the value only if bytes remain after the header and text. clear resets the value to 0 as
 * well as dropping the text and charset.
 */
package com.igexin.push.protocol.packet;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;

public final class ReportPacket extends BasePacket {
    public static final int TYPE_REPORT = 37;
    public boolean urgent;
    public boolean hasString;
    public String text;
    public String charset;
    public long value;

    public ReportPacket() {
        this.type = TYPE_REPORT;
    }

    @Override
    public final void clear() {
        this.text = null;
        this.charset = null;
        this.value = 0L;
    }

    @Override
    public final void decode(byte[] in) {
        int len = 0 + 1;
        // Header byte: 0x40 marks urgent, 0x80 a text part, low six bits its charset.
        this.urgent = (in[0] & 0x40) != 0;
        this.hasString = (in[0] & 0x80) != 0;
        if (this.hasString) {
            this.charset = charsetNameFromCode(in[0]);
            int segLen = ByteCodec.readUnsignedShort(in, len);
            len += 2;
            try {
                this.text = new String(in, len, segLen, this.charset);
            } catch (Exception e) {
                LogHelper.logException(e);
            }
            len += segLen;
        }
        if (in.length > len) {
            this.value = ByteCodec.readLong(in, len);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] textBytes;
        // For example, urgent text in charset code 1 gives the header 0x40 | 0x80 | 1 = 0xC1.
        byte headerByte = (byte) 0;
        if (this.urgent) {
            headerByte = (byte) 64;
        }
        // The base is the header plus the value; text adds two length bytes and its own bytes, so
        // 4 bytes of text make 15.
        int totalLen = 1 + 8;
        int textLen = 0;
        textBytes = null;
        if (this.hasString) {
            headerByte = (byte) (headerByte | 0x80);
            totalLen += 2;
            try {
                textBytes = this.text.getBytes(this.charset);
                textLen = textBytes.length;
                totalLen += textLen;
            } catch (Exception e) {
                LogHelper.logException(e);
            }
            headerByte = (byte) (headerByte | BasePacket.charsetCodeFromName(this.charset));
        }
        byte[] packet = new byte[totalLen];
        int len = 0 + 1;
        packet[0] = headerByte;
        if (this.hasString) {
            // putShort's return is used as the bytes written, so len lands at 3, where the text
            // begins or, with no text bytes, the value.
            len = ByteCodec.putShort(textLen, packet, 1) + 1;
            if (textBytes != null) {
                len = ByteCodec.copyBytes(textBytes, packet, 3, textLen) + 3;
            }
        }
        ByteCodec.putLong(this.value, packet, len);
        return packet;
    }
}
