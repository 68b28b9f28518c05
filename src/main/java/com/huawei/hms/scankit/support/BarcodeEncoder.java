/*
 * Renders text as a QR code inside a ZXing BitMatrix. encode checks the input and reads the error
 * level, margin and auto-fill from optional hints. CodeEncoder then builds the module grid, and
 * renderMatrix scales that grid into a centred bitmap at least as large as requested.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class BarcodeEncoder implements CodeWriter {
    /**
     * Each module becomes a square of cellSize pixels. Without autoFill, a 21x21 grid with margin
     * 4 at 200x200 needs 29 units, so cellSize is 200/29=6. With autoFill, cellSize is
     * (200-8)/21=9, because the margin is subtracted from the space instead.
     */
    private static BitMatrix renderMatrix(EncodedCode encodeResult, int reqWidth, int reqHeight, int margin, boolean autoFill) {
        ByteCellMatrix matrix = encodeResult.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int cellSize;
        int outputWidth;
        int outputHeight;
        int leftPadding;
        int top;
        if (autoFill) {
            // the margin is taken from the requested size instead of added to it
            outputWidth = Math.max(reqWidth, matrixWidth);
            outputHeight = Math.max(reqHeight, matrixHeight);
            // The margin is doubled to cover both sides.
            margin *= 2;
            cellSize = Math.min((outputWidth - margin) / matrixWidth, (outputHeight - margin) / matrixHeight);
        } else {
            int requiredWidth = margin * 2 + matrixWidth;
            int requiredHeight = margin * 2 + matrixHeight;
            outputWidth = Math.max(reqWidth, requiredWidth);
            outputHeight = Math.max(reqHeight, requiredHeight);
            cellSize = Math.min(outputWidth / requiredWidth, outputHeight / requiredHeight);
        }
        // Leftover pixels are split to centre the grid, with any odd pixel going right or bottom:
        // (200-21*6)/2=37.
        leftPadding = (outputWidth - matrixWidth * cellSize) / 2;
        top = (outputHeight - matrixHeight * cellSize) / 2;
        BitMatrix result = new BitMatrix(outputWidth, outputHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int left = leftPadding;
            for (int x = 0; x < matrixWidth; x++) {
                // Only cells equal to 1 are drawn; all other pixels stay unset in the new
                // BitMatrix.
                if (matrix.get(x, y) == 1) {
                    result.setRegion(left, top, cellSize, cellSize);
                }
                left += cellSize;
            }
            top += cellSize;
        }
        return result;
    }


    @Override public BitMatrix encode(String contents, BarcodeFormat format, int reqWidth, int reqHeight, Map<EncodeHintType, ?> hints)
        throws WriterException {
        // Null contents throws NullPointerException here.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + reqWidth + "" + reqHeight);
        }
        // These defaults apply when hints is null or lacks the key.
        ErrorLevel errorLevel = ErrorLevel.a;
        Boolean autoFill = Boolean.FALSE;

        int margin = 4;
        if(hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint's toString must name an ErrorLevel constant, otherwise valueOf throws
                // IllegalArgumentException.
                errorLevel = ErrorLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A non-integer value throws NumberFormatException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.AUTO_FILL)) {
                // A non-Boolean value throws ClassCastException; a null value fails at
                // booleanValue below.
                autoFill = (Boolean) hints.get(EncodeHintType.AUTO_FILL);
            }
        }
        return renderMatrix(CodeEncoder.encode(contents, errorLevel, hints), reqWidth, reqHeight, margin, autoFill.booleanValue());
    }

}
