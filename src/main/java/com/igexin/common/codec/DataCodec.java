/*
 * RC4 is symmetric, so encode and decode make the same call with PushConfig.rc4Key, and applying
 * one undoes the other.
 */
package com.igexin.common.codec;

import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;

// The RC4 coding of the client's stored files and uploaded bodies.
public final class DataCodec {
    public static byte[] encode(byte[] data) {
        return Rc4Cipher.rc4Crypt(data, PushConfig.rc4Key);
    }

    public static byte[] decode(byte[] data) {
        return Rc4Cipher.rc4Crypt(data, PushConfig.rc4Key);
    }
}
