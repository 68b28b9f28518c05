/*
 * Turns text into a scaled Data Matrix bit matrix. encode checks its arguments and reads the
 * optional hints. It then passes the text through TextEncoder, picks a Version for the encoded
 * length and size limits, has Symbolizer produce the codeword string, and has CodewordMatrix place
 * it as a grid of bits. buildMatrix frames that grid block by block into a ByteCellMatrix.
 * scaleToFit then copies the result into the returned BitMatrix at a whole number of pixels per
 * module, centered.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DataMatrixWriter implements CodeWriter {
    @Override // com.huawei.hms.scankit.support.CodeWriter
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Empty text is rejected before the format is checked, so an empty string gets this
        // exception even when the format is also wrong.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (format == BarcodeFormat.DATA_MATRIX) {
            // Zero is allowed for either size: scaleToFit then falls back to the bare symbol at
            // one pixel per module, as the tests' 0 x 0 requests rely on.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + "" + height);
            }
            CharsetSetting characterSet = CharsetSetting.DEFAULT;
            SymbolSize minSize = null;
            SymbolSize maxSize = null;
            // Four modules of quiet zone on each side unless MARGIN is given; that value is read
            // through toString, so an Integer or a numeric String both parse, and anything else
            // throws NumberFormatException.
            int quietZone = 4;
            if (hints != null) {
                CharsetSetting charset = (CharsetSetting) hints.get(EncodeHintType.CHARSET);
                if (charset != null) {
                    characterSet = charset;
                }
                // A missing MIN_SIZE or MAX_SIZE stays null and is passed on as null to both
                // TextEncoder and Version.findVersion.
                minSize = (SymbolSize) hints.get(EncodeHintType.MIN_SIZE);
                maxSize = (SymbolSize) hints.get(EncodeHintType.MAX_SIZE);
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }
            String input = TextEncoder.encode(contents, characterSet, minSize, maxSize);
            // The version is chosen from the length of the encoded string, not of the raw
            // contents, under the same charset and size limits that shaped the encoding.
            Version version = Version.findVersion(input.length(), characterSet, minSize, maxSize, true);
            String codewords = Symbolizer.encode(input, version);
            CodewordMatrix codewordMatrix = new CodewordMatrix(codewords, version.getSymbolWidth(), version.getHorizontalMargin());
            // place has to run before buildMatrix reads bits from the matrix through getBit.
            codewordMatrix.place();
            return buildMatrix(codewordMatrix, version, width, height, quietZone);
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
    }

    // Lays out the data regions and adds the alternating and solid border patterns around each block.
    private static BitMatrix buildMatrix(CodewordMatrix codewordMatrix, Version version, int requestedWidth, int requestedHeight, int quietZone) {
        // symbolWidth is the number of data bits per row, and horizontalMargin is used as the
        // number of data rows; each pass of i5 writes one data row.
        int symbolWidth = version.getSymbolWidth();
        int horizontalMargin = version.getHorizontalMargin();
        ByteCellMatrix symbol = new ByteCellMatrix(version.getHeightWithMargin(), version.getWidthWithMargin());
        // i4 is the next output line. It advances by one for each data row, by one more for the
        // alternating line before each group of verticalBlocks rows, and by one for the solid line
        // after it. With verticalBlocks 2 and 4 rows that gives alt, d0, d1, solid, alt, d2, d3,
        // solid: 8 lines.
        int i4 = 0;
        for (int i5 = 0; i5 < horizontalMargin; i5++) {
            if (i5 % version.verticalBlocks == 0) {
                for (int i6 = 0; i6 < version.getHeightWithMargin(); i6++) {
                    symbol.setBoolean(i6, i4, i6 % 2 == 0);
                }
                i4++;
            }
            // i7 is the cell within the current line, and each block of horizontalBlocks bits
            // takes horizontalBlocks + 2 cells. With horizontalBlocks 4, cell 0 is set, the bits
            // go to cells 1 to 4, cell 5 is set on even rows only, and the next block starts at
            // cell 6.
            int i7 = 0;
            for (int i8 = 0; i8 < symbolWidth; i8++) {
                if (i8 % version.horizontalBlocks == 0) {
                    symbol.setBoolean(i7, i4, true);
                    i7++;
                }
                int i9 = i7 + 1;
                // i9 already points just past this data bit, which is where the alternating cell
                // goes if this bit ends its block.
                symbol.setBoolean(i7, i4, codewordMatrix.getBit(i8, i5));
                if (i8 % version.horizontalBlocks == version.horizontalBlocks - 1) {
                    symbol.setBoolean(i9, i4, i5 % 2 == 0);
                    i7 += 2;
                } else {
                    i7 = i9;
                }
            }
            int i10 = i4 + 1;
            // After the last data row of a group, a fully set line is written at i10 and i4 steps
            // past it.
            if (i5 % version.verticalBlocks == version.verticalBlocks - 1) {
                for (int i11 = 0; i11 < version.getHeightWithMargin(); i11++) {
                    symbol.setBoolean(i11, i10, true);
                }
                i4 += 2;
            } else {
                i4 = i10;
            }
        }
        return scaleToFit(symbol, requestedWidth, requestedHeight, quietZone);
    }

    // Scales the symbol to the requested size (at least the symbol and its quiet zone), centered; falls back to the unscaled size when too small.
    private static BitMatrix scaleToFit(ByteCellMatrix symbol, int requestedWidth, int requestedHeight, int quietZone) {
        BitMatrix output;
        int width = symbol.getWidth();
        int height = symbol.getHeight();
        // The output never shrinks below the symbol plus its quiet zone on both sides. A 26 x 12
        // symbol, a 30 x 14 request and margin 4 give 34 x 20.
        int outputWidth = Math.max(requestedWidth, (quietZone * 2) + width);
        int outputHeight = Math.max(requestedHeight, (quietZone * 2) + height);
        // multiple is the whole number of pixels per module that fits in both directions, and it
        // is at least 1 because each output size is at least symbol plus zone. In the example
        // above, 34 / 34 and 20 / 20 give 1, and the padding is (34 - 26) / 2 = 4 and (20 - 12) /
        // 2 = 4.
        int multiple = Math.min(outputWidth / ((quietZone * 2) + width), outputHeight / ((quietZone * 2) + height));
        int leftPadding = (outputWidth - (width * multiple)) / 2;
        int outputY = (outputHeight - (height * multiple)) / 2;
        int inputY = 0;
        // In this branch multiple is always 1: the too-small dimension's output becomes exactly
        // the symbol size plus twice the quiet zone, whose ratio is 1. A 0 x 0 request therefore
        // yields the bare 26 x 12 symbol with no quiet zone.
        if (requestedHeight < height || requestedWidth < width) {
            output = new BitMatrix(width, height);
            leftPadding = 0;
            outputY = 0;
        } else {
            output = new BitMatrix(outputWidth, outputHeight);
        }
        // Starting from an all-light matrix means only the dark modules need writing.
        output.clear();
        while (inputY < height) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < width) {
                // Only cells holding 1 are drawn, each as a square of multiple x multiple pixels
                // starting at the current output position.
                if (symbol.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }
}
