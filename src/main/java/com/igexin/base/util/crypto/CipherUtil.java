/*
 * Implements RC4. rc4Crypt checks the key with isValidKey, runs key scheduling to permute a
 * 256-entry state, then XORs each data byte with the generated keystream. Because XOR is its own
 * inverse, the same call both encrypts and decrypts.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class CipherUtil {

  private static void swap(final int state[],final int first,final int second) {
    int temp = state[second];
    state[second] = state[first];
    state[first] = temp;
  }

  /**
   * Accepts keys of 1 to 256 bytes that hold at most three bytes equal to 14; the loop returns
   * false as soon as a fourth one is seen.
   */
  public static boolean isValidKey(final byte key[]) {
    final int length = key.length;
    if (length <= 0 || length > 256) {
      return false;
    }

    // 值为14的字节不能超过3个
    int count = 0;

    for (final byte element : key) {
      if ((element & 0xff) == 14) {
        count++;

        if (count > 3) {
          return false;
        }
      }
    }

    return true;
  }

  // RC4: 第一个参数为数据,第二个参数为密钥
  public static byte[] rc4Crypt(final byte data[],final byte key[]) {
    if (!isValidKey(key)) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }

    if (data.length <= 0) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }

    int[] state = new int[256];
    for (int index = 0; index < 256; index++) {
      state[index] = index;
    }

    // 密钥调度
    int j = 0;
    for (int index = 0; index < 256; index++) {
      int element = state[index];
      // The key repeats cyclically, so with a 5-byte key index 7 uses key[2]; the & 0xFF makes
      // each key byte count as 0..255.
      j = (j + element + (key[index % key.length] & 0xFF)) % 256;
      swap(state, index, j);
    }

    // 生成密钥流并与数据异或
    byte encrypted[] = new byte[data.length];
    int i = 0;
    j = 0;

    for (int index = 0; index < encrypted.length; index++) {
      i = (i + 1) % 256;
      j = (j + state[i]) % 256;
      swap(state, i, j);
      encrypted[index] = (byte)(data[index] ^ state[(state[i] + state[j]) % 256]);
    }

    return encrypted;
  }
}
