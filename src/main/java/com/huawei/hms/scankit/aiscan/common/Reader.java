/*
 * Decodes an ImageSource into a Result, throwing ScanException on failure.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.support.ImageSource;

import java.util.Map;

public interface Reader {
    Result decode(ImageSource image, Map<DecodeHintType, ?> hints) throws ScanException;
}
