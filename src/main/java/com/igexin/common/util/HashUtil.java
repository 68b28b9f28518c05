/*
 * hash digests the text's bytes with CryptTools under an algorithm name held in an encoded string,
 * and generateId makes a random UUID.
 */
package com.igexin.common.util;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.igexin.log.LogHelper;

import java.util.UUID;

// Digests of the push client's keys and ids, as hex text.
public final class HashUtil {
    public static String hash(String text) {
        try {
            // getBytes uses the platform's default charset; any failure, including a null text, is
            // logged and turned into a null result.
            return CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), text.getBytes());
        } catch (Throwable e) {
            LogHelper.logException(e);
            return null;
        }
    }

    // a new random id for this install
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
