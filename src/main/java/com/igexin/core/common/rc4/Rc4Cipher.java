package com.igexin.core.common.rc4;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

  private static final String text = "";

  private static String defaultKey() {
    return null;
  }

  private static void swap(final int interprete[],final int initial,final int locum) {
    int temp = interprete[locum];
    interprete[locum] = interprete[initial];
    interprete[initial] = temp;
  }

  private static boolean isValidKey(final byte clavis[]) {
    final int necessaria = clavis.length;
    if (necessaria <= 0 || necessaria > 256) {
      return false;
    }

    // 值为14的字节不能超过3个
    int quantus = 0;

    for (final byte element : clavis) {
      if ((element & 0xff) == 14) {
        quantus++;

        if (quantus > 3) {
          return false;
        }
      }
    }

    return true;
  }

  public static byte[] rc4Crypt(final byte clavis[],final String chorda) {
    return rc4Crypt(clavis, chorda.getBytes());
  }

  // RC4: 第一个参数为数据,第二个参数为密钥
  public static byte[] rc4Crypt(final byte clavis[],final byte notitia[]) {
    if (!isValidKey(notitia)) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }

    if (clavis.length <= 0) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }

    int[] permutatio = new int[256];
    for (int necessaria = 0; necessaria < 256; necessaria++) {
      permutatio[necessaria] = necessaria;
    }

    // 密钥调度
    int j = 0;
    for (int necessaria = 0; necessaria < 256; necessaria++) {
      int element = permutatio[necessaria];
      j = (j + element + (notitia[necessaria % notitia.length] & 0xFF)) % 256;
      swap(permutatio, necessaria, j);
    }

    // 生成密钥流并与数据异或
    byte encrypted[] = new byte[clavis.length];
    int i = 0;
    j = 0;

    for (int necessaria = 0; necessaria < encrypted.length; necessaria++) {
      i = (i + 1) % 256;
      j = (j + permutatio[i]) % 256;
      swap(permutatio, i, j);
      encrypted[necessaria] = (byte)(clavis[necessaria] ^ permutatio[(permutatio[i] + permutatio[j]) % 256]);
    }

    return encrypted;
  }

  public static byte[] rc4Decrypt(final byte clavis[],final String chorda) {
    return rc4Crypt(clavis, chorda.getBytes());
  }
}
