/*
 * Converts a luminance image to a bit matrix using local thresholds. The image is split into
 * square blocks, and a black point is found for each block. A summed-area table of those black
 * points is built, and each block's threshold is the mean over the surrounding 5×5 blocks. Pixels
 * at or below their block's threshold become set bits. Images under five blocks in either
 * dimension fall back to the parent histogram binarizer. The block size lives in static fields
 * that every constructor rewrites via configure, so constructing one instance changes the size
 * used by all instances.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.p.MatrixReaderState;
import com.huawei.hms.scankit.p.Binarizer;
import com.huawei.hms.scankit.p.BinaryMatrix;
import com.huawei.hms.scankit.p.HistogramBinarizer;

import java.lang.reflect.Array;

public final class ThresholdBinarizer extends HistogramBinarizer {
    private BinaryMatrix matrix;
    /**
     * The static initializer gives 8×8 blocks, but the constructor always calls configure, which
     * then decides.
     */
    private static int BLOCK_SIZE_POWER = 3;
    private static int BLOCK_SIZE;
    private static int BLOCK_SIZE_MASK;
    private static int MINIMUM_DIMENSION;
    private static int MIN_DYNAMIC_RANGE = 24;

    static {
        // For power 3, size is 8, mask is 7 and MINIMUM_DIMENSION is 40 pixels.
        int size = 1 << BLOCK_SIZE_POWER;
        BLOCK_SIZE = size;
        BLOCK_SIZE_MASK = size - 1;
        MINIMUM_DIMENSION = size * 5;
    }

    public ThresholdBinarizer(LuminanceImage luminanceSource) {
        super(luminanceSource);
        configure(MatrixReaderState.smallBlocks);
    }

    private static int cap(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * blackPoints here is the summed-area table from calculateBlackPoints, not raw black points.
     * Clamping row and column to 2..sub−3 keeps the 5×5 window inside the grid; this needs at
     * least 5 blocks per side, which the MINIMUM_DIMENSION check guarantees. Edge blocks reuse the
     * nearest full window.
     */
    private static BinaryMatrix calculateMatrix(byte[] luminances, int subWidth, int subHeight, int width, int height, int[][] blackPoints) {
        int[] averages = new int[subWidth * subHeight];
        for (int y = 0; y < subHeight; y++) {
            int row = cap(y, 2, subHeight - 3);
            for (int x = 0; x < subWidth; x++) {
                int column = cap(x, 2, subWidth - 3);
                // 5x5 block window read from the summed black points
                int total = blackPoints[row + 2][column + 2];
                int aboveSum = 0;
                int leftSum = 0;
                int cornerSum = 0;
                // The window sum is I[r+2][c+2] − I[r−3][c+2] − I[r+2][c−3] + I[r−3][c−3]. Terms
                // whose index would be −1 (row or column equal to 2) are left at 0. If every black
                // point is 100, the window at (2,2) reads I[4][4] = 2500, and 2500 / 25 = 100.
                if (row != 2 || column != 2) {
                    if (row == 2) {
                        int leftColumn = column - 3;
                        leftSum = blackPoints[row + 2][leftColumn];
                    } else if (column != 2) {
                        int[] aboveRow = blackPoints[row - 3];
                        int leftColumn = column - 3;
                        cornerSum = aboveRow[leftColumn];
                        aboveSum = aboveRow[column + 2];
                        leftSum = blackPoints[row + 2][leftColumn];
                    } else {
                        aboveSum = blackPoints[row - 3][column + 2];
                    }
                }
                averages[(y * subWidth) + x] = (((total + cornerSum) - aboveSum) - leftSum) / 25;
            }
        }
        // Each matrix row takes (width + 31) / 32 ints; for example, width 100 needs 4.
        return new BinaryMatrix(width, height, (width + 31) / 32, thresholdBlock(luminances, averages, subWidth, subHeight, width, height));
    }

    /**
     * Small blocks are 4×4 (mask 3, minimum 20 px); otherwise blocks are 8×8 (mask 7, minimum 40
     * px).
     */
    private void configure(boolean smallBlocks) {
        if (smallBlocks) {
            BLOCK_SIZE_POWER = 2;
            int size = 1 << 2;
            BLOCK_SIZE = size;
            BLOCK_SIZE_MASK = size - 1;
            MINIMUM_DIMENSION = size * 5;
            return;
        }
        BLOCK_SIZE_POWER = 3;
        int size = 1 << 3;
        BLOCK_SIZE = size;
        BLOCK_SIZE_MASK = size - 1;
        MINIMUM_DIMENSION = size * 5;
    }

    /**
     * Returns {sum, min, max} for the block at the given pixel offset. It assumes the luminance
     * rows are stride bytes apart. The sum always covers every pixel, but min and max only reflect
     * the rows read before the contrast check first passed.
     */
    private static int[] getValues(int xOffset, int yOffset, int stride, byte[] luminances) {
        int offset = (yOffset * stride) + xOffset;
        int min = 255;
        int sum = 0;
        int remainingSum = 0;
        int max = 0;
        for (int row = 0; row < BLOCK_SIZE; row++) {
            for (int column = 0; column < BLOCK_SIZE; column++) {
                // Masking with 255 reads the signed byte as 0..255.
                int pixel = luminances[offset + column] & 255;
                sum += pixel;
                if (pixel < min) {
                    min = pixel;
                }
                if (pixel > max) {
                    max = pixel;
                }
            }
            // once the block has enough contrast only the sum of the remaining rows is needed
            if (max - min > MIN_DYNAMIC_RANGE) {
                while (true) {
                    row++;
                    offset += stride;
                    // Leaving with row equal to BLOCK_SIZE, together with the outer row++, ends
                    // the outer loop once the remaining rows are summed.
                    if (row >= BLOCK_SIZE) {
                        break;
                    }
                    for (int column = 0; column < BLOCK_SIZE; column++) {
                        remainingSum += luminances[offset + column] & 255;
                    }
                }
            }
            offset += stride;
        }
        return new int[]{sum + remainingSum, min, max};
    }

    /**
     * Assumes luminances hold width × height bytes, row by row. For example, with width 100, pixel
     * (70, 3) sets bit 70 & 31 = 6 of int 3 × 4 + 70 / 32 = 14.
     */
    private static int[] thresholdBlock(byte[] luminances, int[] thresholds, int subWidth, int subHeight, int width, int height) {
        int blockSize = BLOCK_SIZE;
        int rowSize = (width + 31) / 32;
        int bitsLength = rowSize * height;
        int[] bits = new int[bitsLength];
        for (int index = 0; index < bitsLength; index++) {
            bits[index] = 0;
        }
        for (int y = 0; y < height; y++) {
            int blockRow = y / blockSize;
            for (int x = 0; x < width; x++) {
                if ((luminances[(y * width) + x] & 255) <= thresholds[(blockRow * subWidth) + (x / blockSize)]) {
                    int bitIndex = (y * rowSize) + (x / 32);
                    if (bitIndex < bitsLength) {
                        bits[bitIndex] = bits[bitIndex] | (1 << (x & 31));
                    }
                }
            }
        }
        return bits;
    }

    private static int[][] calculateBlackPoints(byte[] luminances, int subWidth, int subHeight, int width, int height) {
        int blockSize = BLOCK_SIZE;
        // Block offsets are clamped so a partial last block reads the final full block instead.
        // For example, with width 42 and 8-pixel blocks, subWidth is 6, and block 5 reads from x =
        // 34 rather than 40.
        int maxYOffset = height - blockSize;
        int maxXOffset = width - blockSize;
        int[][] integral = (int[][]) Array.newInstance(Integer.TYPE, subHeight, subWidth);
        int[][] blackPoints = (int[][]) Array.newInstance(Integer.TYPE, subHeight, subWidth);
        for (int y = 0; y < subHeight; y++) {
            int power = BLOCK_SIZE_POWER;
            int yOffset = y << power;
            if (yOffset > maxYOffset) {
                yOffset = maxYOffset;
            }
            for (int x = 0; x < subWidth; x++) {
                int xOffset = x << power;
                if (xOffset > maxXOffset) {
                    xOffset = maxXOffset;
                }
                int[] values = getValues(xOffset, yOffset, width, luminances);
                int sum = values[0];
                int min = values[1];
                int max = values[2];
                // Shifting by twice the power divides by the pixel count; with 8×8 blocks, that is
                // sum / 64.
                int average = sum >> (power * 2);
                // low contrast block: fall back to half the minimum or the neighbours' black point
                if (max - min <= MIN_DYNAMIC_RANGE) {
                    average = min / 2;
                    if (y > 0 && x > 0) {
                        int[] previousRow = blackPoints[y - 1];
                        int neighborAverage = ((previousRow[x] + (blackPoints[y][x - 1] * 2)) + previousRow[x - 1]) / 4;
                        if (min < neighborAverage) {
                            average = neighborAverage;
                        }
                    }
                }
                blackPoints[y][x] = average;
                // integral[y][x] holds the sum of all black points in rows 0..y and columns 0..x.
                // With a 2×2 grid of 100s, integral[1][1] is 400.
                if (y == 0 && x == 0) {
                    integral[y][x] = average;
                } else if (y == 0) {
                    integral[y][x] = integral[y][x - 1] + average;
                } else if (x == 0) {
                    integral[y][x] = integral[y - 1][x] + average;
                } else {
                    integral[y][x] = ((integral[y - 1][x] + integral[y][x - 1]) - integral[y - 1][x - 1]) + average;
                }
            }
        }
        return integral;
    }

    @Override
    public Binarizer createBinarizer(LuminanceImage luminanceSource) {
        return new ThresholdBinarizer(luminanceSource);
    }

    @Override
    public BinaryMatrix getBlackMatrix() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        // Once computed, the same matrix is returned on every later call, even if the static block
        // size has since changed.
        BinaryMatrix cached = this.matrix;
        if (cached != null) {
            return cached;
        }
        LuminanceImage source = getLuminanceSource();
        int width = source.c();
        int height = source.a();
        if (width < MINIMUM_DIMENSION || height < MINIMUM_DIMENSION) {
            this.matrix = super.getBlackMatrix();
        } else {
            byte[] luminances = source.getLuminances();
            int power = BLOCK_SIZE_POWER;
            int mask = BLOCK_SIZE_MASK;
            // This is a ceiling division by the block size. For width 100 and power 3, 100 >> 3 =
            // 12, and since 100 & 7 = 4, it becomes 13.
            int subWidth = width >> power;
            if ((width & mask) != 0) {
                subWidth++;
            }
            int subHeight = height >> power;
            if ((mask & height) != 0) {
                subHeight++;
            }
            this.matrix = calculateMatrix(luminances, subWidth, subHeight, width, height, calculateBlackPoints(luminances, subWidth, subHeight, width, height));
        }
        return this.matrix;
    }
}
