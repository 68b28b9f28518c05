/*
 * Scores a module matrix by the mask penalty rules of QR code encoding and provides the eight mask
 * predicates. runPenalty, blockPenalty, finderPatternPenalty and balancePenalty each read
 * ByteCellMatrix.getCells as rows, first index below getHeight and second below getWidth, and
 * treat a cell value of 1 as dark. Each returns its own score, with higher meaning a worse
 * pattern. maskBit is independent of the scoring and selects modules to invert by position.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

final class MaskPenalty {

    /**
     * Sums row runs and column runs.
     */
    public static int runPenalty(ByteCellMatrix matrix) {
        return linePenalty(matrix, true) + linePenalty(matrix, false);
    }

    // Penalizes runs of five or more equal modules in a row or column.
    private static int linePenalty(ByteCellMatrix matrix, boolean horizontal) {
        // hor is the number of lines scanned and var the length of each line.
        int hor = horizontal ? matrix.getHeight() : matrix.getWidth();
        int var = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getCells();
        int result = 0;
        for (int farIndex = 0; farIndex < hor; farIndex++) {
            int nearIndex = 0;
            // Starting at -1 makes the first cell of each line begin a new run, provided cells
            // never hold -1.
            byte bitsCurrent = -1;
            for (int bitIndex = 0; bitIndex < var; bitIndex++) {
                byte bit = horizontal ? cells[farIndex][bitIndex] : cells[bitIndex][farIndex];
                if (bit == bitsCurrent) {
                    nearIndex++;
                } else {
                    if (nearIndex >= 5) {
                        // A run of 5 costs 3 and each extra module adds 1, so a run of 7 costs 3 +
                        // 2 = 5.
                        result += 3 + (nearIndex - 5);
                    }
                    nearIndex = 1;
                    bitsCurrent = bit;
                }
            }
            // Scores a run that reaches the end of the line, which the loop never closes.
            if (nearIndex >= 5) {
                result += 3 + (nearIndex - 5);
            }
        }
        return result;
    }

    /**
     * Returns true where mask pattern mask_id inverts the module at (posX, posY); ids outside 0 to
     * 7 throw IllegalArgumentException.
     */
    public static boolean maskBit(int mask_id, int posX, int posY) {
        switch (mask_id) {
            case 0x00:
                return ((posX + posY) & 0x01) == 0;
            case 0x01:
                return (posY & 0x01) == 0;
            case 0x02:
                return posX % 3 == 0;
            case 0x03:
                return (posX + posY) % 3 == 0;
            case 0x04:
                return (((posY / 2) + (posX / 3)) & 0x01) == 0;
            case 0x05:
                int temp1 = posX * posY;
                return (temp1 & 0x01) + (temp1 % 3) == 0;
            case 0x06:
                int temp2 = posX * posY;
                return (((temp2 & 0x01) + (temp2 % 3)) & 0x01) == 0;
            case 0x07:
                int temp3 = posX * posY;
                return (((temp3 % 3) + ((posX + posY) & 0x01)) & 0x01) == 0;
            default:
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + mask_id);
        }
    }

    /**
     * Clear means no dark cell in [start, end). The range is clamped to the line, so a window
     * running past an edge is judged only on the cells inside it.
     */
    private static boolean isLineClear(byte[] line, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, line.length);
        for (int i = start; i < end; i++) {
            if (line[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test down column nColumn; the extra bounds checks keep any clamped index inside the
     * array.
     */
    private static boolean isColumnClear(byte[][] b, int nColumn, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, b.length);
        for (int i = start; i < end; i++) {
            if (i < b.length && nColumn < b[0].length && b[i][nColumn] == 1) {
                return false;
            }
        }
        return true;
    }

    // Penalizes every 2x2 block of equal modules.
    public static int blockPenalty(ByteCellMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int j;
        int i;
        int index = matrix.getWidth();
        int index2 = matrix.getHeight();
        int res = 0;
        byte var;
        // Overlapping blocks each count, so a 3x3 area of one colour has four blocks and costs 12.
        for (i = 0; i < index2 - 1; ++i) {
            byte[] cellsHor = cells[i];
            for (j = 0; j < index - 1; ++j) {
                var = cellsHor[j];
                res += ((var == cellsHor[j + 1]) && (var == cells[i + 1][j]) && (var == cells[i + 1][j + 1])) ? 1 : 0;
            }
        }
        return 3 * res;
    }

    // Penalizes 1:1:3:1:1 finder-like patterns with a light area on either side.
    public static int finderPatternPenalty(ByteCellMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int j;
        int i;
        int index = matrix.getWidth();
        int index2 = matrix.getHeight();
        int res = 0;
        for (i = 0; i < index2; ++i) {
            for (j = 0; j < index; ++j) {
                byte[] cellsHor = cells[i];
                // Each cell is tested as the start of a horizontal and of a vertical pattern. The
                // pattern needs a clear run of up to four cells on at least one side, and edges
                // count as clear.
                res += ((j + 6) < index && cellsHor[j] == 1 && cellsHor[j + 1] == 0 && cellsHor[j + 2] == 1
                        && cellsHor[j + 3] == 1 && cellsHor[j + 4] == 1 && cellsHor[j + 5] == 0
                        && cellsHor[j + 6] == 1 && (isLineClear(cellsHor, j - 4, j)
                        || isLineClear(cellsHor, j + 7, j + 11))) ? 1 : 0;
                res += ((i + 6) < index2 && cells[i][j] == 1 && cells[i + 1][j] == 0 && cells[i + 2][j] == 1
                        && cells[i + 3][j] == 1 && cells[i + 4][j] == 1 && cells[i + 5][j] == 0
                        && cells[i + 6][j] == 1 && (isColumnClear(cells, j, i - 4, i)
                        || isColumnClear(cells, j, i + 7, i + 11))) ? 1 : 0;
            }
        }
        // Each matched pattern costs 40.
        return 40 * res;
    }

    // Penalizes deviation of the dark module ratio from one half.
    public static int balancePenalty(ByteCellMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int j;
        int i;
        int var = 0;
        int index = matrix.getWidth();
        int index2 = matrix.getHeight();
        for (i = 0; i < index2; ++i) {
            byte[] cellsHor = cells[i];
            for (j = 0; j < index; ++j) {
                byte cellsValue = cellsHor[j];
                var += cellsValue == 1 ? 1 : 0;
            }
        }
        // An empty matrix makes this product zero, and the division then throws
        // ArithmeticException.
        int index3 = matrix.getHeight() * matrix.getWidth();
        // Integer division truncates. With 441 cells and 265 dark, |530 - 441| = 89, 890 / 441 =
        // 2, giving 20; every 10 percent of deviation from half adds 20.
        return ((10 * (Math.abs(2 * var - index3)) / index3) * 10);
    }
}
