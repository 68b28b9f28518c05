/*
 * Decodes PDF417 barcodes from an image source. decodeAll asks Pdf417Detector for candidate
 * symbols, and for each set of eight corner points decodes the codewords from the shared bits
 * using points 4 to 7 and horizontal width bounds from minWidth and maxWidth. It then maps the
 * points back when the detector worked on a rotated image, fills an absent side from the opposite
 * side, and wraps the text and raw bytes in a Result. decode requests a single symbol and returns
 * the first result or throws ScanException.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.google.zxing.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.Reader;
import com.huawei.hms.scankit.aiscan.common.Result;
import com.google.zxing.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    /**
     * Passed to toArray so the list is copied into a correctly typed Result array; with an empty
     * list this array itself comes back.
     */
    private static final Result[] EMPTY_RESULTS = new Result[0];


    /**
     * Only the x difference counts, and an absent point gives 0 so it cannot raise the maximum.
     */
    private static int pointDistance(ResultPoint point, ResultPoint point2) {
        return point != null && point2 != null ? (int) Math.abs(point.getX() - point2.getX()) : 0;
    }

    private static int maxWidth(ResultPoint[] point) {
        // Pairs 0–4 and 1–5 are used as measured, while pairs 6–2 and 7–3 are scaled by 17/18 with
        // integer division; distances 180, 180, 190, 190 give 190*17/18 = 179, so the result is
        // 180.
        return Math.max(Math.max(pointDistance(point[0], point[4]), (pointDistance(point[6], point[2]) * 17) / 18), Math.max(pointDistance(point[1], point[5]), (pointDistance(point[7], point[3]) * 17) / 18));
    }

    private static Result[] decodeAll(ImageSource imageSource, Map<DecodeHintType, ?> hints, boolean multiple) throws ScanException {
        List<Result> results = new ArrayList<>();
        Pdf417DetectionResult detectionResult = Pdf417Detector.detect(imageSource, hints, multiple);
        for (ResultPoint[] points : detectionResult.getPoints()) {
            // Decoding uses the points in the detector's coordinates, before any rotation mapping
            // below.
            DecoderResult decoderResult = CodewordDecoder.decode(detectionResult.getBits(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points), hints);
            // Map the corner points back onto the unrotated image.
            if (Pdf417Detector.isRotated()) {
                for (int i = 0; i < points.length; i++) {
                    if (points[i] != null) {
                        // Reverses a half-turn: x becomes width-1-x and y becomes height-1-y, so
                        // with width 640 a point at x=10 moves to x=629.
                        points[i] = new ResultPoint(imageSource.getWidth() - 1 - points[i].getX(), imageSource.getHeight() - 1 - points[i].getY());
                    }
                }
            }
            // The fill-in below indexes positions 0 to 7, so any array of another length is
            // rejected first.
            if (points.length != 8) {
                throw ScanException.getInstance(H299b8be0._se_v1("").intern());
            }
            // When one side of the symbol has no corner points, copy them from the other side.
            ResultPoint firstPoint = points[0];
            // If points 0, 1, 4 and 5 are all absent, the symbol is given those positions from 6,
            // 7, 2 and 3 so the Result carries a complete outline.
            if (firstPoint == null && points[1] == null && points[4] == null && points[5] == null) {
                points[0] = points[6];
                points[1] = points[7];
                points[4] = points[2];
                points[5] = points[3];
            } else if (points[2] == null && points[3] == null && points[6] == null && points[7] == null) {
                points[2] = points[4];
                points[3] = points[5];
                // firstPoint still equals points[0] here because this branch runs only when the
                // first branch did not reassign it.
                points[6] = firstPoint;
                points[7] = points[1];
            }
            results.add(new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417));
        }
        return results.toArray(EMPTY_RESULTS);
    }

    private static int minPointDistance(ResultPoint point, ResultPoint point2) {
        // An absent point gives Integer.MAX_VALUE so it never lowers the minimum.
        return (point == null || point2 == null) ? Integer.MAX_VALUE : (int) Math.abs(point.getX() - point2.getX());
    }

    private static int minWidth(ResultPoint[] point) {
        // Mirror of maxWidth using the smallest distance; distances 180, 180, 190, 190 give
        // min(180, 179) = 179.
        return Math.min(Math.min(minPointDistance(point[0], point[4]), (minPointDistance(point[6], point[2]) * 17) / 18), Math.min(minPointDistance(point[1], point[5]), (minPointDistance(point[7], point[3]) * 17) / 18));
    }

    @Override
    public Result decode(ImageSource imageSource, Map<DecodeHintType, ?> hints) throws ScanException {
        // Passing false asks the detector for a single symbol rather than every one in the image.
        Result[] results = decodeAll(imageSource, hints, false);
        // No detected symbol, or a null first entry, is reported as a ScanException instead of
        // returning null.
        if (results.length == 0 || results[0] == null) {
            throw ScanException.getInstance();
        }
        return results[0];
    }
}
