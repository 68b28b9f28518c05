/*
 * Encodes written bytes as Base64-style text. write packs each three bytes into a 24-bit buffer,
 * and encodeBlock turns that buffer into four characters through a lookup string. close flushes a
 * final partial group with '=' padding before closing the wrapped stream.
 */
package com.igexin.c.a.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class EncoderOutputStream extends OutputStream {
  private OutputStream out;

  private int lineLength;

  private int buffer = 0;
  private int count = 0;
  private int lineBytes = 0;

  private EncoderOutputStream(final OutputStream out) {
    this(out, 76);
  }

  public EncoderOutputStream(final OutputStream out,final int lineLength) {
    this.out = out;
    this.lineLength = lineLength;
  }

  public void encodeBlock() throws IOException {

    // With no pending bytes nothing is written. Otherwise a separator goes out first once
    // lineBytes equals lineLength exactly; with 4 characters per block that only happens when
    // lineLength is a multiple of 4, and zero or less disables it.
    if (count <= 0) {
      // 没有待编码字节
      return;
    }

    // 检查是否需要分行
    if (lineLength > 0 && lineBytes == lineLength) {
      // 分行
      out.write(StringDecoder._se_v1("").intern().getBytes());
      // 重置计数
      lineBytes = 0;
    }

    String alphabet = StringDecoder._se_v1("").intern();

    // 顺序:高位到低位
    // 每个字符依次取6位
    int index = (buffer << 8) >>> 26;
    char first = (alphabet.charAt(index));
    index = (buffer << 14) >>> 26;
    char second = (alphabet.charAt(index));
    index = (buffer << 20) >>> 26;
    // One pending byte yields two characters plus '==', and two pending bytes yield three
    // characters plus '='.
    char third = ((count < 2) ? '=' : alphabet.charAt(index));
    index = (buffer << 26) >>> 26;
    char fourth = ((count < 3) ? '=' : alphabet.charAt(index));

    // 写入
    out.write(first);
    out.write(second);
    out.write(third);
    out.write(fourth);
    lineBytes += 4;

    count = 0;
    buffer = 0;
  }

  @Override
  public void close() throws IOException {
    encodeBlock();
    out.close();
  }

  @Override
  public void write(final int b) throws IOException {

    // 凑够3个字节才编码
    buffer |= (b & 0xFF) << ((3 - 1 - count) << 3);

    // ++后为3进encodeBlock
    if (++count == 3) {
      encodeBlock();
    }
  }
}
