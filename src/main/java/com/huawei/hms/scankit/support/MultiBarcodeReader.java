/*
 * Reads an Aztec symbol in up to two passes: detection with the flag false, then, if nothing was
 * decoded, detection with the flag true. The last successfully detected points are kept across
 * passes, so a second pass that fails during detection still reports the points from the first.
 * When both passes fail, the method either rethrows, preferring the first error, or returns a
 * result that holds only points, depending on DecodeConfig.strictMode.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.BarcodeReader;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.google.zxing.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;
import com.huawei.hms.scankit.aiscan.common.ScanResult;

import java.util.Map;

public final class MultiBarcodeReader implements BarcodeReader {
    @Override
    public ScanResult decode(ImageSource imageSource, Map<DecodeHintType, ?> hints) throws ReaderException {
        AztecDetectionResult detectResult;
        AztecDetector detector = new AztecDetector(imageSource.getBitMatrix());
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        ReaderException firstError = null;
        try {
            detectResult = detector.detect(false);
            points = detectResult.getPoints();
            decoderResult = new Decoder().decode(detectResult, hints);
        } catch (ReaderException e) {
            firstError = e;
        }
        // The retry runs whether the first pass threw at detect or at decode, since either one
        // leaves decoderResult null.
        if (decoderResult == null) {
            try {
                detectResult = detector.detect(true);
                points = detectResult.getPoints();
                decoderResult = new Decoder().decode(detectResult, hints);
            } catch (ReaderException retryError) {
                // Without a decode, the detected points alone are returned unless that is switched off.
                if (points == null || DecodeConfig.strictMode) {
                    if (firstError == null) {
                        throw retryError;
                    }
                    throw firstError;
                }
                // In a points-only result the text and bytes are null, the bit count is zero, and
                // the point array is a copy.
                return new ScanResult(null, null, 0, points.clone(),
                        BarcodeFormat.AZTEC, System.currentTimeMillis());
            }
        }
        // The callback hint is consulted only after a successful decode, so a points-only result
        // never reaches it.
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.RESULT_POINT_CALLBACK);
            if (!(callback == null || points == null)) {
                for (ResultPoint point : points) {
                    callback.foundPoint(point);
                }
            }
        }
        return new ScanResult(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points,
                BarcodeFormat.AZTEC, System.currentTimeMillis());
    }
}
