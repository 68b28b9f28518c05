/*
 * Turns a string into an Aztec bit matrix. encode reads optional hints, encodeBytes checks the
 * format and converts the text to bytes in the chosen charset, and ByteEncoder builds the unscaled
 * symbol. scaleMatrix then enlarges it by a whole number and centres it. The requested width and
 * height act as minimums, so the output is never smaller than the symbol plus its quiet zone.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements CodeWriter {

    private static BitMatrix scaleMatrix(BitMatrixSource source, int reqWidth, int reqHeight, int margin) {
        BitMatrix matrix = source.getMatrix();// 获取输入矩阵
        if (matrix == null) {
            throw new IllegalStateException();
        } else {
            int inWidth = matrix.getWidth();

            int inHeight = matrix.getHeight();

            // The margin counts on both sides, and it only limits the scale; the actual padding
            // comes from centring, so it can exceed the margin.
            int paddedWidth = inWidth + (margin << 1);// 总的矩阵宽度
            int paddedHeight = inHeight + (margin << 1); // 总的矩阵高度

            // Example: a 21-module symbol with margin 4 pads to 29. A requested width of 200 keeps
            // 200, the scale is 200 / 29 = 6, and the left padding is (200 - 126) / 2 = 37. When
            // the request is below 29, the output is 29 wide, the scale is 1 and the padding
            // equals the margin.
            int outputWidth = Math.max(reqWidth, paddedWidth); // 输出宽度
            int outputHeight = Math.max(reqHeight, paddedHeight); // 输出高度

            // 根据输入比例获取缩放比例
            int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);

            // 缩放后左边空出的margin区域
            int leftPadding = (outputWidth - (inWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inHeight * multiple)) / 2;

            BitMatrix output = new BitMatrix(outputWidth, outputHeight);

            for (int inputY = 0, outputY = topPadding; inputY < inHeight; inputY++, outputY += multiple) {
                // Write the contents of this row of the barcode
                for (int inputX = 0, outputX = leftPadding; inputX < inWidth; inputX++, outputX += multiple) {
                    if (matrix.get(inputX, inputY)) {
                        // Each set input module becomes a multiple-by-multiple square; unset
                        // modules stay clear because a new BitMatrix starts all false.
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                }
            }

            return output;
        }
    }

    private static BitMatrix encodeBytes(String contents, BarcodeFormat format, int width, int height, Charset charset, int version, int errorLevel, int margin) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }

        BitMatrixSource matrix = ByteEncoder.encode(contents.getBytes(charset), version, errorLevel);
        return scaleMatrix(matrix, width, height, margin);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // These defaults hold when hints are null or lack a key. Hint values are read through
        // toString, so a non-numeric value throws NumberFormatException and an unknown charset
        // name throws from Charset.forName.
        Charset charset = StandardCharsets.ISO_8859_1;
        int version = 33;
        int errorLevel = 0;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }

            if (hints.containsKey(EncodeHintType.VERSION)) {
                version = Integer.parseInt(hints.get(EncodeHintType.VERSION).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_LEVEL)) {
                errorLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_LEVEL).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        return encodeBytes(contents, format, width, height, charset, version, errorLevel, quietZone);
    }
}
