/*
 * One RC4 pass keyed with the secret from PushCrypto; because RC4 is symmetric, the same call
 * would also encode.
 */
package com.igexin.core.security;

import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.util.PushCrypto;

// The RC4 key a version-1 frame carries comes RC4-coded under the app's secret.
public final class KeyDecoder {
    public static byte[] decode(byte[] encoded) {
        return Rc4Cipher.rc4Crypt(encoded, PushCrypto.getSecretBytes());
    }
}
