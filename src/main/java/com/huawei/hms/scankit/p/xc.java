package com.huawei.hms.scankit.p;

import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.z;

/**
 * Learnt while decoding a QR code: whether it was read mirrored.
 */
public final class xc {
    private final QRCodeDecoderMetaData metaData;

    xc(QRCodeDecoderMetaData metaData) {
        this.metaData = metaData;
    }

    // Swaps the finder points of a mirrored code back.
    public void a(z[] points) {
        metaData.applyMirroredCorrection(points);
    }
}
