package com.huawei.hms.scankit.p;

import com.google.zxing.ReaderException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.e;

import java.util.Map;

/**
 * Reads the text of sampled QR modules, correcting errors; tries the mirror image too.
 */
public final class oc {
    public e a(bb bits, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.a {
        DecoderResult result;
        try {
            result = new Decoder().decode(bits.a);
        } catch (ReaderException e) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        }
        Object other = result.getOther() instanceof QRCodeDecoderMetaData
                ? new xc((QRCodeDecoderMetaData) result.getOther()) : null;
        return new e(result.getText(), result.getRawBytes(), other);
    }
}
