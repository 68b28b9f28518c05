/*
 * Sets the common contract of the code writers such as DataMatrixWriter: hints may be null, and a
 * writer may throw for a format it does not handle.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Writes a code of the given format and contents into a matrix of at least the given size.
 */
public interface CodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
