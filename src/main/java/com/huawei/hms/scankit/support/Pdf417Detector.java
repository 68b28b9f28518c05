/*
 * Runs the ZXing PDF417 detector on an image that is already black and white, and wraps what it
 * finds in a Pdf417DetectionResult. The image's bit matrix goes through a Binarizer that returns
 * it unchanged, so no second thresholding is done. After each successful detect, the static
 * rotated flag records whether the codes were found at 180 degrees, and isRotated reads it back.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

/**
 * Finds PDF417 codes, trying the image turned by 0, 180, 270 and 90 degrees.
 */
final class Pdf417Detector {
    /**
     * Written by every successful detect and read by isRotated. It is volatile, so a reader on
     * another thread sees the latest write. A failed detect leaves it as it was.
     */
    private static volatile boolean rotated;

    private Pdf417Detector() {
    }

    static Pdf417DetectionResult detect(ImageSource image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws ScanException {
        try {
            final BitMatrix matrix = image.getBitMatrix();
            // The detector only asks for the black and white matrix.
            PDF417DetectorResult result = com.google.zxing.pdf417.detector.Detector.detect(
                    new BinaryBitmap(new Binarizer(null) {
                        @Override
                        public BitArray getBlackRow(int y, BitArray row) {
                            return matrix.getRow(y, row);
                        }

                        @Override
                        public BitMatrix getBlackMatrix() {
                            return matrix;
                        }

                        @Override
                        public Binarizer createBinarizer(LuminanceSource source) {
                            // Returns the same object, so any copy of the bitmap made through it
                            // keeps reading the same matrix.
                            return this;
                        }
                    }), null, multiple);
            // Only a rotation of exactly 180 sets the flag; 0, 90 and 270 clear it.
            rotated = result.getRotation() == 180;
            return new Pdf417DetectionResult(result);
        } catch (NotFoundException | DecodeException e) {
            // A missing code and a decode failure both become the same ScanException, so callers
            // cannot tell them apart.
            throw ScanException.getInstance();
        }
    }

    // Whether the last codes found were upside down.
    static boolean isRotated() {
        return rotated;
    }
}
