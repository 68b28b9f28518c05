/*
 * Turns a string into a CODE39 module sequence for BarcodeWriter to scale into a BitMatrix. encode
 * only accepts CODE_39 and hands off to the parent, which calls encodeContents. That method
 * validates every character against an alphabet, sizes the output exactly, then writes a guard
 * pattern, each character's nine-element pattern with a one-module gap after it, and a closing
 * guard pattern.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders a CODE39 code as a {@link BitMatrix}.
 */
public final class Code39Writer extends BarcodeWriter {
    /**
     * Reads the nine low bits from most significant to least, giving 2 for a set bit and 1
     * otherwise; for example 148 is 010010100, so the widths are 1,2,1,1,2,1,2,1,1, summing to 12.
     */
    private static void fillWidths(int pattern, int[] targets) {
        for (int i = 0; i < 9; i++) {
            targets[i] = (pattern & 1 << 8 - i) == 0 ? 1 : 2;
        }
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeContents(String contents) {
        int length = contents.length();
        // More than 80 characters is rejected before any work is done.
        if (length > 80) {
            throw new IllegalArgumentException(
                    StringDecoder._se_v1("").intern() + length);
        }
        int[] widths = new int[9];
        // 25 is the two guard patterns of 12 modules each plus one gap after the first guard; each
        // character then adds its width sum here plus its own gap of 1 via length.
        int resultLength = length + 25;
        String alphabet = StringDecoder._se_v1("").intern();
        for (int i = 0, j = length; i < j; i++) {
            int index = alphabet.indexOf(contents.charAt(i));
            // A character outside the alphabet is rejected in this first pass, so the writing loop
            // below can index the table without checking again.
            if (index < 0) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            fillWidths(Code39Reader.codeTable[index], widths);
            for (int w : widths) {
                resultLength += w;
            }
        }
        boolean[] result = new boolean[resultLength];
        fillWidths(148, widths);
        int pos = appendPattern(result, 0, widths, true);
        int n = 1;
        // A one-element width array of 1, written as the gap after the start pattern and after
        // each character.
        int[] var = {n};
        pos += appendPattern(result, pos, var, false);
        for (int i = 0; i < length; i++) {
            int index = alphabet.indexOf(contents.charAt(i));
            fillWidths(Code39Reader.codeTable[index], widths);
            pos += appendPattern(result, pos, widths, true);
            pos += appendPattern(result, pos, var, false);
        }
        fillWidths(148, widths);
        appendPattern(result, pos, widths, true);

        return result;
    }
}
