/*
 * Decodes Base64-style text from a wrapped stream one byte at a time. read gathers four
 * characters, skipping CR and LF, maps each through a lookup string to a 6-bit value, and packs
 * them into 24 bits. It then hands out the resulting one to three bytes from the decoded buffer
 * before reading the next group. A group ending in '=' must be the last one in the stream, apart
 * from trailing CR or LF, and it sets eof so later calls return -1.
 */
package com.igexin.c.a.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {
  // 当前读取位置
  private int position = 0;

  // 是否已到流末尾
  private boolean eof = false;

  /**
   * Bytes of the current group, consumed through position; null until the first read and again
   * after a clean end of input.
   */
  private int decoded[];

  private InputStream source;

  public Base64InputStream(final InputStream in) {
    this.source = in;
  }

  /**
   * Does the same group decoding as read but leaves position untouched; at end of input it stores
   * an empty array rather than null.
   */
  private void fillBuffer() throws IOException {
    // 加密字符
    char chars[] = new char[4];

    // 已读取的有效字符数
    int count = 0;

    String alphabet = StringDecoder._se_v1("").intern();

    while (true) {
      int value = source.read();

      if (value == -1) {
        // 到流末尾
        if (count == 0) {
          decoded = new int[0];
          eof = true;
          return;
        }

        throw new IOException(StringDecoder._se_v1("").intern());
      }

      char c = (char) value;

      if (alphabet.indexOf(c) != -1 || c == '=') {
        // 有效字符
        chars[count++] = c;
      } else {
        // 其它字符,如换行
        if (c == '\r' || c == '\n') {
          continue;
        }

        // 非法字符
        throw new IOException(StringDecoder._se_v1("").intern());
      }

      // 凑够4个字符
      if (count == 4) {
        break;
      }
    }

    // 二次检验
    boolean paddingRead = false;

    for (int i = 0; i < 4; i++) {
      if (chars[i] == '=') {
        // 出现'='
        if (!paddingRead) {
          paddingRead = true;
        }
      } else {
        // '='之后不应再出现其它字符
        if (paddingRead) {
          throw new IOException(StringDecoder._se_v1("").intern());
        }
      }
    }

    if (chars[3] == '=') {
      int next = source.read();
      while (next == '\r' || next == '\n') {
        next = source.read();
      }
      if (next != -1) {
        throw new IOException(StringDecoder._se_v1("").intern());
      }

      count = 1;

      // 已到流末尾
      eof = true;

      if (chars[2] != '=') {
        count++;
      }

    }

    else {
      // 最后1个字符不是'='
      count = 3;
    }

    int collector = 0;
    for (int i = 0; i < 4; i++) {
      // 检测是否为自动填充字符
      if (chars[i] == '=') {
        continue;
      }

      // 当前字符(非填充字符),左移对应6的倍数位数后累加
      collector |= alphabet.indexOf(chars[i]) << (6 * (3 - i));
    }

    // 还原
    decoded = new int[count];
    for (int i = 0; i < count; i++) {
      // 与操作取对应字节
      decoded[i] = (collector >>> (8 * (2 - i))) & 0xFF;
    }

  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  @Override
  public int read() throws IOException {

    // A new group is needed when nothing has been decoded yet or every byte of the current group
    // has been returned.
    if (decoded == null || position == decoded.length) {
      // 到流结尾
      if (eof) {
        return -1;
      } else {
        // ----------------------------
        // 填充
        // ----------------------------

        // 加密字符
        char chars[] = new char[4];

        // 已读取的有效字符数
        int count = 0;

        String alphabet = StringDecoder._se_v1("").intern();

        while (true) {
          int value = source.read();

          // End of input between groups is a normal end; ending with one to three characters still
          // pending throws instead.
          if (value == -1) {
            // 到流末尾,没有剩余字符
            if (count == 0) {
              decoded = null;
              eof = true;
              return -1;
            }

            throw new IOException(StringDecoder._se_v1("").intern());
          }

          char c = (char) value;

          if (alphabet.indexOf(c) != -1 || c == '=') {
            // 有效字符
            chars[count++] = c;
          } else {
            // 其它字符,如换行
            if (c == '\r' || c == '\n') {
              continue;
            }

            // 非法字符
            throw new IOException(StringDecoder._se_v1("").intern());
          }

          // 凑够4个字符
          if (count == 4) {
            break;
          }
        }

        // 二次检验
        boolean paddingRead = false;

        // Once a '=' is seen, every later character must also be '=', so a group like x=x= fails
        // here.
        for (int i = 0; i < 4; i++) {
          if (chars[i] == '=') {
            // 出现'='
            if (!paddingRead) {
              paddingRead = true;
            }
          } else {
            // '='之后不应再出现其它字符
            if (paddingRead) {
              throw new IOException(StringDecoder._se_v1("").intern());
            }
          }
        }

        // Padding marks the last group, and only CR or LF may follow it; xx== leaves 1 byte, xxx=
        // leaves 2, and a group without padding leaves 3.
        if (chars[3] == '=') {
          int next = source.read();
          while (next == '\r' || next == '\n') {
            next = source.read();
          }
          if (next != -1) {
            throw new IOException(StringDecoder._se_v1("").intern());
          }

          count = 1;

          // 已到流末尾
          eof = true;

          if (chars[2] != '=') {
            count++;
          }

        }

        else {
          // 最后1个字符不是'='
          count = 3;
        }

        int collector = 0;
        // Character i fills the bits from 6*(3-i) upward, so the first lands in bits 18-23 and the
        // fourth in bits 0-5; skipped '=' slots stay zero. For lookup positions 1, 2, 3 and 4 the
        // collector is 0x0420C4.
        for (int i = 0; i < 4; i++) {
          // 检测是否为自动填充字符
          if (chars[i] == '=') {
            continue;
          }

          // 当前字符(非填充字符),左移对应6的倍数位数后累加
          collector |= alphabet.indexOf(chars[i]) << (6 * (3 - i));
        }

        // 还原
        decoded = new int[count];
        // Byte i is taken from bits 8*(2-i), most significant first, which gives 0x04, 0x20, 0xC4
        // for that example.
        for (int i = 0; i < count; i++) {
          // 与操作取对应字节
          decoded[i] = (collector >>> (8 * (2 - i))) & 0xFF;
        }

        // ---------------------------------------------

        // 重置索引
        position = 0;
      }
    }

    return decoded[position++];
  }
}
