/*
 * Holds the constant tables an Aztec high-level encoder uses to move between character modes. Both
 * tables are indexed [from][to] by the mode numbers 0 to 4. For example, transitions[2][1] packs 9
 * bits: code 14 in 4 bits, then 28 in 5 bits.
 */
package com.huawei.hms.scankit.support;

import java.util.Arrays;

/**
 * Aztec character modes (0 upper, 1 lower, 2 digit, 3 mixed, 4 punct) and the codes that move between them.
 */
final class CodeTable {
    /**
     * The index matches the mode number, so modeNames[2] is DIGIT.
     */
    static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    // transitions[from][to]: bit count in the high 16 bits, the latch codes in the low 16 bits.
    static final int[][] transitions = {
            {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
                    (14 << 16) + (14 << 10) + (29 << 5) + 30},
            {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
            {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30, (10 << 16) + (31 << 5) + 29, 0}
    };

    // shiftTable[from][to]: the shift code for one character of another mode, -1 where there is none.
    static final int[][] shiftTable = new int[6][6];

    static {
        // Every slot starts at -1, so any pair not set below reads as having no shift.
        for (int[] row : shiftTable) {
            Arrays.fill(row, -1);
        }
        // Only these six pairs have shifts; for example shiftTable[1][0] is 28 for one upper-case
        // character inside lower mode, while upper to lower has none.
        shiftTable[0][4] = 0;
        shiftTable[1][4] = 0;
        shiftTable[1][0] = 28;
        shiftTable[3][4] = 0;
        shiftTable[2][4] = 0;
        shiftTable[2][0] = 15;
    }

    private CodeTable() {
    }
}
