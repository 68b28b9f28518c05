/*
 * Thin wrapper over ZXing's PDF417DetectorResult. Both getters hand back the wrapped result's own
 * matrix and point list, with one eight-point array per located code.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.List;

/**
 * Located PDF417 codes: the matrix they were found in and eight points of each.
 */
final class Pdf417DetectionResult {
    private final PDF417DetectorResult result;

    Pdf417DetectionResult(PDF417DetectorResult result) {
        this.result = result;
    }

    BitMatrix getBits() {
        return result.getBits();
    }

    List<ResultPoint[]> getPoints() {
        return result.getPoints();
    }
}
