/*
 * Wraps ZXing's Aztec decoder: the located code is passed on as is and the decoded result is
 * returned. Errors beyond correction surface from ZXing as FormatException, which becomes
 * DecodeException.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;

import java.util.Map;

/**
 * Reads the text of a located Aztec code, correcting errors.
 */
final class Decoder {
    DecoderResult decode(AztecDetectionResult detected, Map<DecodeHintType, ?> hints) throws DecodeException {
        try {
            return new com.google.zxing.aztec.decoder.Decoder().decode(detected.result);
        } catch (FormatException e) {
            throw DecodeException.getInstance();
        }
    }
}
