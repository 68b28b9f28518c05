/*
 * Decodes an ImageSource with an optional hint map, returning a RawScanResult or throwing
 * ReaderException.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.support.ImageSource;

import java.util.Map;

public interface BarcodeReader {
    RawScanResult decode(ImageSource image, Map<DecodeHintType, ?> hints) throws ReaderException;
}
