/*
 * Common base for the protocol packets. Each subclass fixes type and flags in its constructor and
 * supplies decode and encode over its own body bytes. The two static helpers translate a charset
 * name to and from a small code. Subclasses pack that code into the low six bits of a header byte
 * and keep the top two bits for their own flags. clear does nothing here and is overridden by
 * packets that hold references.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.core.common.message.BaseMessage;

public abstract class BasePacket extends BaseMessage {
    /**
     * These constants double as charset codes; the largest is 33, so each fits in six bits.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_192 = 192;
    public static final int TYPE_2 = 2;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    public int type;
    public byte flags;
    /**
     * Defaults to 11; subclasses may OR in more bits, as the authentication packet does with 16.
     */
    public byte options = 11;

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    // Charset codes fill the low six bits of a header byte; unknown names map to code 1.
    public static int charsetCodeFromName(String charset) {
        // Names are compared with equals, so a name that differs only in case falls through to the
        // default code 1.
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_1;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_2;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_16;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_17;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_25;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_26;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_27;
        }
        if (charset.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_33;
        }
        return TYPE_1;
    }

    // Reads the charset code from the low six bits of a header byte; unknown codes give the default.
    public static String charsetNameFromCode(byte code) {
        // Code 1 and every unlisted code return this same name.
        String charsetName = StringDecoder._se_v1("").intern();
        // The mask drops the two flag bits, so a header byte of 0xD9 (217) selects code 25. Each
        // nested switch masks again and tests the next group of codes; together they act as one
        // switch over the eight codes.
        switch (code & 0x3f) {
            case TYPE_1:
                return charsetName;
            case TYPE_2:
                return StringDecoder._se_v1("").intern();
            default:
                switch (code & 0x3f) {
                    case TYPE_16:
                        return StringDecoder._se_v1("").intern();
                    case TYPE_17:
                        return StringDecoder._se_v1("").intern();
                    default:
                        switch (code & 0x3f) {
                            case TYPE_25:
                                return StringDecoder._se_v1("").intern();
                            case TYPE_26:
                                return StringDecoder._se_v1("").intern();
                            case TYPE_27:
                                return StringDecoder._se_v1("").intern();
                            default:
                                switch (code & 0x3f) {
                                    case TYPE_33:
                                        return StringDecoder._se_v1("").intern();
                                    default:
                                        return charsetName;
                                }
                        }
                }
        }
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public void clear() {
    }
}
