/*
 * Subclasses report their encodation mode number and append each character's values to a shared
 * builder.
 */
package com.huawei.hms.scankit.support;

/**
 * A Data Matrix encodation mode that packs characters three to two codewords.
 */
abstract class BaseCharEncoder {
    public abstract int getEncodingMode();

    // Appends the values of one character; returns how many were appended.
    public abstract int encodeChar(char c, StringBuilder sb);
}
