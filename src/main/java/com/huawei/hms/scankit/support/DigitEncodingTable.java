/*
 * Indexed by digit: PATTERNS[d] gives five element widths, always two of them wide. Digit 0, for
 * example, reads narrow, narrow, wide, wide, narrow.
 */
package com.huawei.hms.scankit.support;

/**
 * Interleaved 2 of 5: bar widths of each digit, 1 narrow and 3 wide.
 */
final class DigitEncodingTable {
    static final int[][] PATTERNS = {
            {1, 1, 3, 3, 1}, {3, 1, 1, 1, 3}, {1, 3, 1, 1, 3}, {3, 3, 1, 1, 1}, {1, 1, 3, 1, 3},
            {3, 1, 3, 1, 1}, {1, 3, 3, 1, 1}, {1, 1, 1, 3, 3}, {3, 1, 1, 3, 1}, {1, 3, 1, 3, 1}
    };

    private DigitEncodingTable() {
    }
}
