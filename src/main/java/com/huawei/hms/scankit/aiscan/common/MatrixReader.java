/*
 * Decodes a whole BinaryImage with ReaderHintType hints, throwing CodeNotFoundException when
 * nothing is read.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p.BinaryImage;

import java.util.Map;

/**
 * A reader of a whole image.
 */
public interface MatrixReader {
    ReadResult decode(BinaryImage image, Map<ReaderHintType, ?> hints) throws CodeNotFoundException;
}
