/*
 * Process-wide static flags with no instances; every reader reads the same values, all off by
 * default, so setting one changes decoding for all later scans.
 */
package com.huawei.hms.scankit.support;

/**
 * Switches for the readers.
 */
public final class DecodeConfig {
    // The 1D reader also tries a row averaged with its neighbours.
    public static boolean enableRowVariant = false;
    // The 1D reader also tries each row inverted and cleaned of specks.
    public static boolean enableMultiPass = false;
    // A located Aztec code that can't be decoded is an error, not a result without text.
    public static boolean strictMode = false;

    private DecodeConfig() {
    }
}
