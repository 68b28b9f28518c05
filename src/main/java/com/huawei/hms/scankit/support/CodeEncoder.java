/*
 * Encodes text as a QR code through the ZXing QR Encoder and copies the result into a
 * ByteCellMatrix inside an EncodedCode. Only the CHARACTER_SET hint is passed on and the other
 * hints are ignored. The checked WriterException from ZXing becomes this package's WriterException
 * with the same message.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.huawei.hms.hmsscankit.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes QR codes: the smallest version that holds the text at the level, with the best mask.
 */
public final class CodeEncoder {
    private CodeEncoder() {
    }

    public static EncodedCode encode(String contents, ErrorLevel level, Map<EncodeHintType, ?> hints)
            throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> engineHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null && hints.containsKey(EncodeHintType.CHARACTER_SET)) {
            engineHints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, hints.get(EncodeHintType.CHARACTER_SET));
        }
        ByteMatrix modules;
        try {
            // The level maps by ordinal, so ErrorLevel must keep the ZXing order: L, M, Q, H.
            modules = Encoder.encode(contents, ErrorCorrectionLevel.values()[level.ordinal()], engineHints).getMatrix();
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
        ByteCellMatrix matrix = new ByteCellMatrix(modules.getWidth(), modules.getHeight());
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                // Cells are copied one to one at the same x and y, so the result has the same
                // width and height as the ZXing matrix.
                matrix.set(x, y, modules.get(x, y));
            }
        }
        return new EncodedCode(matrix);
    }
}
