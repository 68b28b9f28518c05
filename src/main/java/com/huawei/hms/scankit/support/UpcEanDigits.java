/*
 * Holds the L and G digit patterns and reads one digit from a row by comparing its four run widths
 * with each pattern.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.p.ImageRow;

/**
 * EAN/UPC digits.
 */
final class UpcEanDigits {
    // Bar and space widths of the digits 0-9 with odd parity (L), then 10-19 with even parity (G).
    static final int[][] L_AND_G_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2},
            {1, 1, 2, 3}, {1, 2, 2, 2}, {2, 2, 1, 2}, {1, 1, 4, 1}, {2, 3, 1, 1},
            {1, 3, 2, 1}, {4, 1, 1, 1}, {2, 1, 3, 1}, {3, 1, 2, 1}, {2, 1, 1, 3}
    };

    private UpcEanDigits() {
    }

    // Reads the digit at offset: the index of the closest pattern.
    static int decodeDigit(ImageRow row, int[] counters, int offset, int[][] patterns) throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        try {
            // Fills counters with the widths of the runs starting at offset; a read failure
            // becomes CodeNotFoundException.
            BarcodeReaderBase.recordRunLengths(row, offset, counters);
        } catch (DecodeException ex) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
        // Starting at 0.48 means a pattern's variance must be below that to count, and 0.7 caps
        // the variance allowed for any single run. With L_AND_G_PATTERNS, a result of 13 means the
        // digit 3 with even parity.
        float bestVariance = 0.48f;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = BarcodeReaderBase.patternVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        // No pattern under the limit means no digit can be read here.
        if (bestMatch < 0) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
        return bestMatch;
    }
}
