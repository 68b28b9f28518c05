package com.huawei.hms.scankit.p;

import java.util.Stack;

/**
 * Settings and state shared by the matrix readers.
 */
public final class Bc {
    // A located QR code without content is reported only with two finder patterns or more.
    public static boolean c = false;
    // Size in modules of the last located QR code.
    public static int e;
    // Count of QR decode attempts.
    public static int f;
    // The block binarizer works on 4-pixel blocks instead of 8.
    public static boolean i = false;
    // [0]: a 805 x 805 image was seen; [1]: a code covers most of a square image.
    public static boolean[] q = new boolean[2];
    // Image sizes to test the square image against.
    public static Stack<Integer> r = new Stack<>();

    private Bc() {
    }
}
