/*
 * Immutable step in a search over ways to turn a byte array into bits, holding a linked chain of
 * BitTokens, a mode number, the count of bytes waiting in an open byte shift, and the bits spent
 * so far. withLatch, withShift and withByteShift each return a new state that extends the chain.
 * isBetterThan lets a caller drop costlier states, and encode replays the chosen chain into a
 * BitRow.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

final class EncodingState {
  /**
   * Starting point with an empty chain, mode 0, no pending bytes and zero bits.
   */
  static final EncodingState INITIAL = new EncodingState(BitToken.EMPTY, 0, 0, 0);
  private final BitToken node;
  private final int mode;
  private final int byteCount;
  private final int bitCount;

  private EncodingState(BitToken node, int mode, int byteCount, int bitCount) {
    this.node = node;
    this.mode = mode;
    this.byteCount = byteCount;
    this.bitCount = bitCount;
  }


  public int getByteCount() {
    return byteCount;
  }

  public BitRow encode(byte[] text) {
    // Any open byte shift is closed at the end of the text first, then previous() links are
    // followed back to null and pushed to the front, so tokens are written oldest first.
    BitToken token = flushShift(text.length).node;
    Deque<BitToken> tokens = new LinkedList<>();
    while (token != null) {
      tokens.addFirst(token);
      token = token.previous();
    }
    BitRow bits = new BitRow();
    for (BitToken t : tokens) {
      t.encode(bits, text);
    }
    return bits;
  }

  public EncodingState withByteShift(int index) {
    BitToken node = this.node;
    int mode = this.mode;
    int bitCount = this.bitCount;
    if (mode == 4 || mode == 2) {
      // transition entries hold the bit length in the high 16 bits and the code in the low 16 bits
      int latch = CodeTable.transitions[mode][0];
      int size = latch >> 16;
      node = node.append(latch & 0xffff, size);
      bitCount += size;
      mode = 0;
    }
    int b = byteCount;

    // From a fresh shift, three bytes cost 18 + 8 + 8 = 34 bits; a byte added when 31 are pending
    // costs 18, and one added when 62 are pending costs 9.
    int delta = (b == 0) ? 18 : ( (b == 31) ? 18 : ( (b == 62) ? 9 : 8 ));
    EncodingState newState = new EncodingState(node, mode, b + 1, bitCount + delta);

    // the pending byte shift is flushed once it reaches 2078 bytes
    if (newState.byteCount == 2078) {
      // Passing index + 1 makes the flushed token cover the 2078 bytes from index − 2077 through
      // index.
      newState = newState.flushShift(index + 1);
    }
    return newState;
  }

  public EncodingState withLatch(int mode, int index) {
    int bitCount = this.bitCount;
    int binaryShiftCost;
    BitToken node = this.node;
    if (mode != this.mode) {
      binaryShiftCost = CodeTable.transitions[this.mode][mode];
      int bits = binaryShiftCost >> 16;
      node = node.append(binaryShiftCost & 0xffff, bits);
      bitCount += bits;
    }
    // The index goes in 4 bits when the target is mode 2 and in 5 bits otherwise; any pending byte
    // count is reset to 0.
    int latch = (mode == 2) ? 4 : 5;
    node = node.append(index, latch);
    return new EncodingState(node, mode, 0, bitCount + latch);
  }

  public EncodingState withShift(int index, int shift) {
    int bitCount = this.bitCount;
    int cost = (this.mode == 2) ? 4 : 5;
    BitToken node = this.node;
    if (this.mode >= 0 && this.mode < CodeTable.shiftTable.length && index >= 0 && index < CodeTable.shiftTable[this.mode].length) {
      node = node.append(CodeTable.shiftTable[this.mode][index], cost);
    }
    node = node.append(shift, 5);
    return new EncodingState(node, this.mode, 0, bitCount + cost + 5);
  }

  /**
   * Adds the length of a transition into that's mode, plus 10 when that has pending bytes and this
   * has none or more. Example: 40 bits + 5 + 10 = 55, so this wins only if that already spends 55
   * bits or more.
   */
  public boolean isBetterThan(EncodingState that) {
    int c = bitCount + (CodeTable.transitions[mode][that.mode] >> 16);
    if ((that.byteCount > 0) && ((byteCount == 0) || (byteCount > that.byteCount))) {
      c += 10;
    }
    return c <= that.bitCount;
  }

  public int getBitCount() {
    return bitCount;
  }

  public int getMode() {
    return mode;
  }

  @Override
  public String toString() {
    if (!com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(CodeTable.modeNames, mode)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return String.format(Locale.ENGLISH,
        StringDecoder._se_v1("").intern(), CodeTable.modeNames[mode],
        bitCount, byteCount);
  }

  public EncodingState flushShift(int index) {
    if (byteCount == 0) {
      return this;
    }
    int nbytes = byteCount;
    // withByteShift already charged these bytes, so bitCount stays the same.
    BitToken node = this.node.shift(index - nbytes, nbytes);
    return new EncodingState(node, mode, 0, bitCount);
  }
}
