/*
 * Thin wrapper around a detector result whose getPoints passes straight through to the wrapped
 * object's corner points.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.ResultPoint;
import com.google.zxing.aztec.AztecDetectorResult;

/**
 * A located Aztec code.
 */
final class AztecDetectionResult {
    final AztecDetectorResult result;

    AztecDetectionResult(AztecDetectorResult result) {
        this.result = result;
    }

    ResultPoint[] getPoints() {
        return result.getPoints();
    }
}
