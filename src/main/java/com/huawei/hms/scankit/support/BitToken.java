/*
 * Builds an Aztec high-level encoding as a chain of immutable tokens, each pointing at the one
 * before, so different encodings can share a common prefix. EMPTY starts every chain, and append
 * and shift return new tokens without changing the receiver. encode writes one token's bits only,
 * so the chain has to be walked through previous and emitted from oldest to newest.
 */
package com.huawei.hms.scankit.support;

/**
 * One step of an Aztec high-level encoding, linked to the steps before it: a code of some bits, or a binary
 * shift of bytes of the text.
 */
final class BitToken {
    static final BitToken EMPTY = new BitToken(null, 0, 0, 0);

    private final BitToken previous;
    private final int value;
    private final int bitCount;
    // Bytes of the text under a binary shift; 0 for a plain code.
    private final int shiftByteCount;

    private BitToken(BitToken previous, int value, int bitCount, int shiftByteCount) {
        this.previous = previous;
        this.value = value;
        this.bitCount = bitCount;
        this.shiftByteCount = shiftByteCount;
    }

    BitToken previous() {
        return previous;
    }

    BitToken append(int value, int bitCount) {
        return new BitToken(this, value, bitCount, 0);
    }

    /**
     * For a shift, value holds the start index into the text and bitCount stays 0.
     */
    BitToken shift(int start, int byteCount) {
        return new BitToken(this, start, 0, byteCount);
    }

    void encode(BitRow bits, byte[] text) {
        if (shiftByteCount == 0) {
            bits.appendBits(value, bitCount);
            return;
        }
        for (int i = 0; i < shiftByteCount; i++) {
            // A binary shift header comes before the first byte, and before byte 31 of a run of 32 to 62 bytes.
            if (i == 0 || (i == 31 && shiftByteCount <= 62)) {
                bits.appendBits(31, 5);
                if (shiftByteCount > 62) {
                    // Over 62 bytes, one header covers the whole run: 5 bits of 31, then the
                    // length minus 31 in 16 bits, so 100 bytes writes 69.
                    bits.appendBits(shiftByteCount - 31, 16);
                } else if (i == 0) {
                    // Up to 31 bytes fit one 5-bit length; for 40 bytes the first header says 31
                    // and the second, before byte 31, says 9.
                    bits.appendBits(Math.min(shiftByteCount, 31), 5);
                } else {
                    bits.appendBits(shiftByteCount - 31, 5);
                }
            }
            bits.appendBits(text[value + i], 8);
        }
    }
}
