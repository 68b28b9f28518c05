/*
 * Builds the black matrix by copying the luminance buffer into ZXing's PlanarYUVLuminanceSource
 * and letting GlobalHistogramBinarizer choose one threshold. ZXing's matrix is then wrapped in
 * BinaryMatrix.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * Black and white by one threshold for the whole image, from its luminance histogram.
 */
public class HistogramBinarizer extends Binarizer {
    public HistogramBinarizer(LuminanceImage source) {
        super(source);
    }

    @Override
    public BinaryMatrix getBlackMatrix() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        LuminanceImage source = getLuminanceSource();
        try {
            // The crop starts at 0, 0 and reuses the same two size values as the data, so the
            // whole buffer is binarized without horizontal mirroring.
            return new BinaryMatrix(new GlobalHistogramBinarizer(new PlanarYUVLuminanceSource(source.getLuminances(), source.c(), source.a(),
                    0, 0, source.c(), source.a(), false)).getBlackMatrix());
        } catch (NotFoundException e) {
            // ZXing's NotFoundException is reported as the scan kit's CodeNotFoundException.
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
    }

    @Override
    public Binarizer createBinarizer(LuminanceImage source) {
        return new HistogramBinarizer(source);
    }
}
