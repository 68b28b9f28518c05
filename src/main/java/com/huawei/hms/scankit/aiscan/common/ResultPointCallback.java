/*
 * A single-method listener that receives one ResultPoint per call to foundPoint.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.ResultPoint;

public interface ResultPointCallback {
    void foundPoint(ResultPoint point);
}
