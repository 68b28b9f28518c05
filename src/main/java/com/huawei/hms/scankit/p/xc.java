package com.huawei.hms.scankit.p;

import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;

/**
 * Learnt while decoding a QR code: whether it was read mirrored.
 */
public final class xc {
    private final QRCodeDecoderMetaData metaData;

    xc(QRCodeDecoderMetaData metaData) {
        this.metaData = metaData;
    }

    // Swaps the finder points of a mirrored code back.
    public void a(ImagePoint[] points) {
        metaData.applyMirroredCorrection(points);
    }
}
