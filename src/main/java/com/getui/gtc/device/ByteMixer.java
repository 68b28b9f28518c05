package com.getui.gtc.device;

/**
 * 字节打乱与混合
 */
public final class ByteMixer {

    /**
     * @return 倒序的字节
     */
    public static byte[] scramble(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[data.length - 1 - i];
        }
        return result;
    }

    /**
     * @return data 与循环使用的 key 逐字节异或
     */
    public static byte[] mix(byte[] key, byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
