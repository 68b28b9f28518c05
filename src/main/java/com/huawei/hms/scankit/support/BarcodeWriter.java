/*
 * Subclasses supply the module pattern through encodeContents. encode then lays it out as
 * full-height bars, scaled by a whole number and centred horizontally, and appendPattern helps
 * subclasses build that pattern from run lengths.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Base of the one-dimensional writers: the bars of the contents, stretched over the width and height.
 */
public abstract class BarcodeWriter implements CodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        // The margin is the total quiet space across both sides, not per side, and like the
        // requested size it only caps the scale.
        int margin = 10;
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        boolean[] code = encodeContents(contents);
        int fullWidth = code.length + margin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        // The scale is a whole number and at least 1, because the width is never below the full
        // width. Example: 95 modules and margin 10 give 105; a width of 300 gives scale 2 and a
        // left offset of (300 - 190) / 2 = 55.
        int multiple = outputWidth / fullWidth;
        int left = (outputWidth - code.length * multiple) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int i = 0; i < code.length; i++, left += multiple) {
            if (code[i]) {
                output.setRegion(left, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    // The modules of the code, true for a bar.
    public abstract boolean[] encodeContents(String contents);

    // Writes runs of the given widths, alternating from startColor; returns the number of modules written.
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int added = 0;
        for (int width : pattern) {
            for (int j = 0; j < width; j++) {
                // The target must have room for the sum of the widths from pos on, or the write
                // runs past its end and throws.
                target[pos++] = color;
            }
            added += width;
            color = !color;
        }
        return added;
    }
}
