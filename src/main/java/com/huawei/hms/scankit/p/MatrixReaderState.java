/*
 * Holds mutable static settings and results shared by the matrix readers. A value written during
 * one decode stays visible to every later decode in the process.
 */
package com.huawei.hms.scankit.p;

import java.util.Stack;

/**
 * Settings and state shared by the matrix readers.
 */
public final class MatrixReaderState {
    // A located QR code without content is reported only with two finder patterns or more.
    public static boolean needTwoFinderPatterns = false;
    // Size in modules of the last located QR code.
    public static int lastQrDimension;
    // Count of QR decode attempts.
    public static int qrDecodeAttempts;
    // The block binarizer works on 4-pixel blocks instead of 8.
    public static boolean smallBlocks = false;
    // [0]: a 805 x 805 image was seen; [1]: a code covers most of a square image.
    public static boolean[] imageFlags = new boolean[2];
    // Image sizes to test the square image against.
    public static Stack<Integer> candidateSizes = new Stack<>();

    /**
     * Private, so the class only holds static fields.
     */
    private MatrixReaderState() {
    }
}
