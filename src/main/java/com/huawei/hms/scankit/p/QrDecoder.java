/*
 * Turns a sampled QR module matrix into text, raw bytes and optional mirroring metadata by running
 * the zxing Decoder. Any ReaderException it raises becomes CodeNotFoundException. The hints
 * argument is not passed on.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.ReaderException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.DecodedContent;

import java.util.Map;

/**
 * Reads the text of sampled QR modules, correcting errors; tries the mirror image too.
 */
public final class QrDecoder {
    public DecodedContent decode(BinaryMatrix bits, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        DecoderResult result;
        try {
            result = new Decoder().decode(bits.matrix);
        } catch (ReaderException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
        // Metadata is wrapped only when zxing supplies QRCodeDecoderMetaData, which it does for a
        // read that needed mirroring; otherwise the content carries null.
        Object other = result.getOther() instanceof QRCodeDecoderMetaData
                ? new QrDecoderMetaData((QRCodeDecoderMetaData) result.getOther()) : null;
        return new DecodedContent(result.getText(), result.getRawBytes(), other);
    }
}
