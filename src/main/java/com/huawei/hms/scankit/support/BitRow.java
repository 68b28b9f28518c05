/*
 * Stores a row of bits packed 32 to an int, grows as bits are appended, and answers bit, run and
 * range queries. The prepare methods share the saved copy in original: the first call snapshots
 * the bits, and every later attempt restarts from that snapshot, so attempts can run in any order
 * without compounding. finishThirdAttempt then works on whatever bits the last prepare left.
 */
package com.huawei.hms.scankit.support;

/**
 * A row of bits (true is black), 32 to an int, lowest bit first.
 */
public class BitRow {
    private int[] bits;
    private int size;
    private int[] original;

    public BitRow() {
        this.bits = new int[1];
    }

    public BitRow(int size) {
        this.size = size;
        // (size + 31) / 32 rounds up, so 33 bits need 2 ints.
        this.bits = new int[(size + 31) / 32];
    }

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 31))) != 0;
    }

    public void set(int i) {
        bits[i / 32] |= 1 << (i & 31);
    }

    public int[] getBitArray() {
        return bits;
    }

    // Index of the first set bit at or after from, or the size if there is none.
    public int getNextSet(int from) {
        int i = from;
        while (i < size && !get(i)) {
            i++;
        }
        return Math.min(i, size);
    }

    public int getNextUnset(int from) {
        int i = from;
        while (i < size && get(i)) {
            i++;
        }
        return Math.min(i, size);
    }

    // True if every bit in [start, end) has the given value; an empty range gives emptyResult.
    public boolean isRangeClear(int start, int end, boolean value, boolean emptyResult) {
        if (end <= start) {
            return emptyResult;
        }
        for (int i = start; i < end; i++) {
            if (get(i) != value) {
                return false;
            }
        }
        return true;
    }

    public void appendBits(int value, int numBits) {
        // Bits are taken from value most significant first, so appendBits(5, 3) appends 1, 0, 1.
        for (int left = numBits - 1; left >= 0; left--) {
            // The array doubles once the next bit index falls past the last int; 32 bits fill one
            // int, so bit 32 forces the first growth.
            if (size / 32 >= bits.length) {
                bits = java.util.Arrays.copyOf(bits, bits.length * 2);
            }
            if (((value >> left) & 1) != 0) {
                set(size);
            }
            size++;
        }
    }

    public void reverse() {
        int[] reversed = new int[bits.length];
        // Bit i takes the value of bit size-1-i, and any bits past size come out clear.
        for (int i = 0; i < size; i++) {
            if (get(size - 1 - i)) {
                reversed[i / 32] |= 1 << (i & 31);
            }
        }
        bits = reversed;
    }

    // First attempt: the row as it was read.
    public void prepareFirstAttempt() {
        if (original == null) {
            original = bits.clone();
        }
        bits = original.clone();
    }

    // Second attempt: light bars on a dark ground, so every bit is inverted.
    public void prepareSecondAttempt() {
        prepareFirstAttempt();
        for (int i = 0; i < size; i++) {
            bits[i / 32] ^= 1 << (i & 31);
        }
    }

    // Third attempt: the row as it was read, then cleaned of one-bit specks.
    public void prepareThirdAttempt() {
        prepareFirstAttempt();
    }

    public void finishThirdAttempt() {
        int[] cleaned = bits.clone();
        // Only interior bits are examined, and a bit whose two neighbours both differ from it is
        // flipped, so 0,1,0 becomes 0,0,0; the tests read the unmodified bits, so one flip never
        // affects the next.
        for (int i = 1; i < size - 1; i++) {
            boolean bit = get(i);
            if (get(i - 1) != bit && get(i + 1) != bit) {
                cleaned[i / 32] ^= 1 << (i & 31);
            }
        }
        bits = cleaned;
    }
}
