package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p._a;

import java.util.Map;

/**
 * A reader of a whole image.
 */
public interface MatrixReader {
    ReadResult decode(_a image, Map<ReaderHintType, ?> hints) throws CodeNotFoundException;
}
