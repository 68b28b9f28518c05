/*
 * Holds the zxing decoding metadata so a caller can reorder the finder points of a mirrored read
 * without depending on zxing types.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;

/**
 * Learnt while decoding a QR code: whether it was read mirrored.
 */
public final class QrDecoderMetaData {
    private final QRCodeDecoderMetaData metaData;

    QrDecoderMetaData(QRCodeDecoderMetaData metaData) {
        this.metaData = metaData;
    }

    // Swaps the finder points of a mirrored code back.
    public void applyMirroredCorrection(ImagePoint[] points) {
        // Rewrites the array in place; the caller's array is changed.
        metaData.applyMirroredCorrection(points);
    }
}
