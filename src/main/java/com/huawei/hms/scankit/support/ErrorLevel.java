/*
 * Declared from weakest to strongest, so ordinal order follows correction strength.
 */
package com.huawei.hms.scankit.support;

/**
 * QR error correction levels, from the least (a, about 7 % restored) to the most (d, about 30 %).
 */
public enum ErrorLevel {
    a, b, c, d
}
