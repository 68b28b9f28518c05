/*
 * Keys for the hint maps passed to BarcodeReader.decode and Reader.decode.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Hints for the readers: a {@link ResultPointCallback} told of each point found, and the row offset from the middle.
 */
public enum DecodeHintType {
    RESULT_POINT_CALLBACK, ROW_OFFSET
}
