/*
 * Runs a new library Detector over the stored bit matrix on each detect call and passes the
 * mirrored flag through. It turns the library's not-found failure into the kit's shared
 * DecodeException, so callers handle one exception type.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.aztec.detector.Detector;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

/**
 * Finds an Aztec code: its bull's-eye, orientation and layers.
 */
final class AztecDetector {
    private final BitMatrix image;

    AztecDetector(BitMatrix image) {
        this.image = image;
    }

    AztecDetectionResult detect(boolean mirrored) throws DecodeException {
        try {
            return new AztecDetectionResult(new Detector(image).detect(mirrored));
        } catch (NotFoundException e) {
            throw DecodeException.getInstance();
        }
    }
}
