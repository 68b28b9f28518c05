/*
 * Holds a grid of byte cells addressed by x for column and y for row, stored as cells[y][x]. Every
 * get and set is bounds-checked through ArrayUtil.isValidIndex and throws
 * ArrayIndexOutOfBoundsException outside the grid. getCells hands out the live array, so writes
 * through it change the matrix. toString appends one string per cell, chosen by whether the cell
 * is 0, 1 or anything else, and ends each row with a newline.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public final class ByteCellMatrix {
    private final byte[][] cells;

    private final int width;

    private final int height;

    public ByteCellMatrix(int width, int height) {
        // Rows come first, so a width of 3 and a height of 2 give two arrays of three bytes, all
        // starting at 0.
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {

        if (com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells, y) && com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells[y], x)) {
            return this.cells[y][x];
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Overwrites every cell in place, row by row.
     */
    public void fill(byte value) {
        byte[][] rows = this.cells;

        for (byte[] row : rows) {
            Arrays.fill(row, value);
        }
    }

    public void set(int x, int y, int value) {
        if (com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells, y) && com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells[y], x)) {
            // The int is narrowed to a byte, so only its low 8 bits are kept and 256 stores 0.
            this.cells[y][x] = (byte) value;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public void setBoolean(int x, int y, boolean value) {
        if (com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells, y) && com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(cells[y], x)) {
            // Stores 1 for true and 0 for false, the values that toString and DataMatrixWriter
            // test for.
            this.cells[y][x] = (byte) (value ? 1 : 0);
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }

    }

    public byte[][] getCells() {
        return this.cells;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // The capacity only sizes the buffer up front: two characters per cell plus two.
        StringBuilder result = new StringBuilder(this.width * 2 * this.height + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] rowStr = this.cells[y];
            // Iterate over each cell in the row.
            for (int x = 0; x < this.width; x++) {
                byte cell = rowStr[x];
                switch (cell) {
                    case 0:
                        result.append(StringDecoder._se_v1("").intern());
                        break;
                    case 1:
                        result.append(StringDecoder._se_v1("").intern());
                        break;
                    default:
                        result.append(StringDecoder._se_v1("").intern());
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
