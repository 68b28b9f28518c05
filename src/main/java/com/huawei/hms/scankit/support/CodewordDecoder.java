/*
 * Passes the four corner points of a located PDF417 symbol and its expected codeword width range
 * to the ZXing PDF417ScanningDecoder, and returns its DecoderResult. Any ReaderException is
 * replaced by the shared ScanException from getInstance, so the cause is not passed on.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

/**
 * Reads the codewords of a located PDF417 code and decodes its text, correcting errors.
 */
final class CodewordDecoder {
    private CodewordDecoder() {
    }

    static DecoderResult decode(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
                                ResultPoint bottomRight, int minCodewordWidth, int maxCodewordWidth,
                                Map<DecodeHintType, ?> hints) throws ScanException {
        try {
            return PDF417ScanningDecoder.decode(image, topLeft, bottomLeft, topRight, bottomRight, minCodewordWidth,
                    maxCodewordWidth);
        } catch (ReaderException e) {
            throw ScanException.getInstance();
        }
    }
}
