/*
 * A single-constant key type for the hint map of MatrixReader.decode.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Hints for the row readers: b is the collection of formats to look for.
 */
public enum ReaderHintType {
    b
}
