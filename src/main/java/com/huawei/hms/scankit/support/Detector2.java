package com.huawei.hms.scankit.support;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.aztec.detector.Detector;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

/**
 * Finds an Aztec code: its bull's-eye, orientation and layers.
 */
final class Detector2 {
    private final BitMatrix image;

    Detector2(BitMatrix image) {
        this.image = image;
    }

    DetectionResult detect(boolean mirrored) throws DecodeException {
        try {
            return new DetectionResult(new Detector(image).detect(mirrored));
        } catch (NotFoundException e) {
            throw DecodeException.getInstance();
        }
    }
}
