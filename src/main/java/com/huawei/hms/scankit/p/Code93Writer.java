/*
 * Encodes text as a Code 93 module row. encodeModules writes the start pattern, one 9-module
 * pattern per character, the C and K check characters, the stop pattern and a final bar, all taken
 * from Code93RowReader.CHARACTER_ENCODINGS. For each entry, toIntArray unpacks it into the widths
 * array and appendPattern copies it into the output, returning 9 so the write position moves on.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Writes Code 93 barcodes.
 */
public class Code93Writer
        extends OneDimensionalWriter {

    /**
     * Checksum algorithm.
     *
     * @param toValidate string to validate.
     * @param maxWeight max weight value.
     * @return weighted sum modulo 47.
     */
    private static int computeChecksumIndex(String toValidate, int maxWeight) {
        int weight = 1;
        int weightedSum = 0;
        // Walks from the last character to the first, so the rightmost character has weight 1.
        // Weights rise by one and wrap back to 1 after maxWeight; with maxWeight 15, the 16th
        // character from the right weighs 1 again.
        for (int i = toValidate.length() - 1; i >= 0; i--) {
            weightedSum += StringDecoder._se_v1("").intern().indexOf(toValidate.charAt(i)) * weight;
            weight++;
            if (weight > maxWeight) {
                weight = 1;
            }
        }
        // The result, 0 to 46, is used directly as an index into the encoding table.
        return weightedSum % 47;
    }

    private static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            target[pos++] = bit != 0;
        }
        // Always reports 9, because every caller passes the 9-element widths array.
        return 9;
    }

    private static void toIntArray(int bitmap, int[] bits) {
        for (int i = 0; i < 9; i++) {
            // Bit 8 goes to bits[0] and bit 0 to bits[8]. A bitmap with only bit 8 set gives a
            // leading bar followed by eight spaces.
            bits[i] = (bitmap & (1 << (8 - i))) == 0 ? 0 : 1;
        }
    }

    /**
     * Checks the barcode format and delegates encoding to the base writer.
     *
     * @throws WriterException in encode progress.
     */
    @Override
    public BinaryMatrix encodeToMatrix(String contents, BarcodeFormat format, int width, int height,
                Map<WriterHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return super.encodeToMatrix(contents, format, width, height, hints);
    }

    /**
     * Encode contents to encode contents to boolean array.
     *
     * @param contents to encode
     * @return boolean array mat of encode contents
     */
    @Override
    public boolean[] encodeModules(String contents) {
        int inputLength = contents.length();

        // Check length
        if (inputLength > 80) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + inputLength);
        }

        int[] widths = new int[9];
        // Each symbol is 9 modules wide
        int codeWidth = 9 * (inputLength + 4) + 1;

        int pos = 0;
        toIntArray(Code93RowReader.CHARACTER_ENCODINGS[47], widths);
        // Sized 9 * (n + 4) + 1: the four extra symbols are start, C, K and stop, and the extra
        // module is the closing bar set at the end. Three characters give 64 modules.
        boolean[] result = new boolean[codeWidth];
        pos += appendPattern(result, pos, widths);

        String allowedCode = StringDecoder._se_v1("").intern();

        for (int i = 0; i < inputLength; i++) {
            int indexInAllowed = allowedCode.indexOf((int) contents.charAt(i));
            // A character absent from the allowed string rejects the whole input. Its position in
            // that string selects the table entry.
            if (indexInAllowed < 0) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            toIntArray(Code93RowReader.CHARACTER_ENCODINGS[indexInAllowed], widths);
            pos += appendPattern(result, pos, widths);
        }

        // C check
        int checkIndex = computeChecksumIndex(contents, 20);
        toIntArray(Code93RowReader.CHARACTER_ENCODINGS[checkIndex], widths);
        pos += appendPattern(result, pos, widths);

        // K check.
        toIntArray(Code93RowReader.CHARACTER_ENCODINGS[computeChecksumIndex(contents + allowedCode.charAt(checkIndex), 15)], widths);
        // The K index is computed over the contents followed by the C check character, with
        // weights wrapping at 15, so C must be known first.
        pos += appendPattern(result, pos, widths);

        // End code.
        toIntArray(Code93RowReader.CHARACTER_ENCODINGS[47], widths);
        pos += appendPattern(result, pos, widths);
        // After the stop pattern, pos equals codeWidth - 1, the slot left for the closing bar.
        result[pos] = true;
        return result;
    }
}
