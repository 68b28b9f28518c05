/*
 * Wraps a binarizer's result for the 1D and 2D readers. Rows and the matrix come from the
 * binarizer's black matrix, and getAlternate rebuilds the image from the same luminance source
 * with a HistogramBinarizer. getRowVariant thresholds a vertically averaged row straight from the
 * luminance values.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.p.Binarizer;
import com.huawei.hms.scankit.p.BinaryImage;
import com.huawei.hms.scankit.p.HistogramBinarizer;

/**
 * An image for the readers, with its rows and its black and white matrix.
 */
public class ImageSource extends BinaryImage {
    public ImageSource(Binarizer binarizer) {
        super(binarizer);
    }

    public int getWidth() {
        return binarizer.getLuminanceSource().c();
    }

    public int getHeight() {
        return binarizer.getLuminanceSource().a();
    }

    public BitMatrix getBitMatrix() throws DecodeException {
        return getBlackMatrix().matrix;
    }

    public BitRow getRow(int y, BitRow row) throws DecodeException {
        BitMatrix matrix = getBitMatrix();
        // Always builds and returns a new BitRow of the matrix width, with bit x set where matrix
        // cell (x, y) is set.
        BitRow result = new BitRow(matrix.getWidth());
        for (int x = 0; x < matrix.getWidth(); x++) {
            if (matrix.get(x, y)) {
                result.set(x);
            }
        }
        return result;
    }

    // The same image made black and white by one global threshold.
    public ImageSource getAlternate() {
        return new ImageSource(new HistogramBinarizer(binarizer.getLuminanceSource()));
    }

    // Row y from the luminance averaged over rows y - radius to y + radius, cut halfway between its extremes.
    public BitRow getRowVariant(int y, int radius) {
        LuminanceImage source = binarizer.getLuminanceSource();
        int width = source.c();
        // The window is clipped to rows 0 through a() - 1, so fewer rows are summed near an edge.
        // Luminances are indexed as rows of c() bytes and masked with 255 to read them as 0 to
        // 255.
        int first = Math.max(0, y - radius);
        int last = Math.min(source.a() - 1, y + radius);
        int[] sums = new int[width];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int x = 0; x < width; x++) {
            for (int row = first; row <= last; row++) {
                sums[x] += source.getLuminances()[row * width + x] & 255;
            }
            min = Math.min(min, sums[x]);
            max = Math.max(max, sums[x]);
        }
        BitRow result = new BitRow(width);
        for (int x = 0; x < width; x++) {
            // A bit is set where the sum is below the midpoint of the row's smallest and largest
            // sums: with min 60 and max 500, 270 is set and 290 is not. A uniform row sets
            // nothing.
            if (sums[x] * 2 < min + max) {
                result.set(x);
            }
        }
        return result;
    }
}
