package com.getui.gtc.device;

import android.util.Base64;

/**
 * Base64 文本与字节之间的转换
 */
public final class Compressor {

    public static byte[] compress(byte[] text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String compressToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
