/*
 * Finds a QR code in a black-and-white matrix with the zxing Detector, converts the finder centres
 * it reports into ImagePoints, and derives the code's four outer corners from them. The result
 * bundles the sampled module matrix, the corners and the centre points.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.detector.Detector;
import com.huawei.hms.scankit.aiscan.common.DetectedCode;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;

import java.util.Map;

/**
 * Finds a QR code by its finder patterns and samples its modules.
 */
public final class QrDetector {
    private final BinaryMatrix image;

    public QrDetector(BinaryMatrix image) {
        this.image = image;
    }

    public DetectedCode detect(Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints) throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        DetectorResult result;
        try {
            // The hints passed to detect are not forwarded. zxing reports the finder centres as
            // bottom-left, top-left, top-right, possibly followed by an alignment point, and the
            // corner math below depends on that order.
            result = new Detector(image.matrix).detect(null);
        } catch (ReaderException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
        ResultPoint[] found = result.getPoints();
        ImagePoint[] points = new ImagePoint[found.length];
        for (int i = 0; i < found.length; i++) {
            points[i] = new ImagePoint(found[i].getX(), found[i].getY());
        }
        // Finder centres lie 3.5 modules inside the corners: step out from them along the module axes.
        float modules = result.getBits().getWidth() - 7;
        // modules is the distance in modules between two finder centres. u is the step of 3.5
        // modules along the top edge (top-left toward top-right); v is the same step down the left
        // edge toward bottom-left. Example: for a 21-module code with centres 140 pixels apart,
        // modules is 14 and each step is 140 / 14 × 3.5 = 35 pixels.
        float ux = (points[2].x() - points[1].x()) / modules * 3.5f;
        float uy = (points[2].y() - points[1].y()) / modules * 3.5f;
        float vx = (points[0].x() - points[1].x()) / modules * 3.5f;
        float vy = (points[0].y() - points[1].y()) / modules * 3.5f;
        // Corner order is top-left, top-right, bottom-right, bottom-left. The bottom-right corner
        // completes the parallelogram from the three centres, so perspective skew is not modelled.
        ImagePoint[] corners = {
                new ImagePoint(points[1].x() - ux - vx, points[1].y() - uy - vy),
                new ImagePoint(points[2].x() + ux - vx, points[2].y() + uy - vy),
                new ImagePoint(points[2].x() + points[0].x() - points[1].x() + ux + vx,
                        points[2].y() + points[0].y() - points[1].y() + uy + vy),
                new ImagePoint(points[0].x() - ux + vx, points[0].y() - uy + vy)
        };
        return new DetectedCode(new BinaryMatrix(result.getBits()), corners, points);
    }
}
