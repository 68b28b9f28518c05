/*
 * Turns an even-length digit string into a row of bar and space modules for ITF, which the
 * superclass encode then renders into a BitMatrix of the requested size. The encode override only
 * checks the format. The bar layout is built in encodeContents, which pairs the digits and
 * interleaves their width patterns between a fixed start guard and stop guard.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ItfWriter extends BarcodeWriter {
    private static final int[] START_GUARD = {1, 1, 1, 1};
    private static final int[] STOP_GUARD = {3, 1, 1};

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        // Any format other than ITF is rejected, with the format appended to the message. ITF
        // continues down the shared rendering path.
        if (format == BarcodeFormat.ITF) {
            return super.encode(contents, format, width, height, hints);
        }
        throw new IllegalArgumentException(
                StringDecoder.decode("").intern() + format);
    }

    @Override
    public boolean[] encodeContents(String contents) {
        int length = contents.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("").intern());
        } else if (length <= 80) {
            // The array holds nine modules per digit plus nine for the guards (the start guard
            // sums to 4 and the stop guard to 5). So "12" gives 27 entries, and an empty string
            // gives 9, guards only.
            boolean[] code = new boolean[((length * 9) + 9)];
            int position = BarcodeWriter.appendPattern(code, 0, START_GUARD, true);
            // Digits are encoded in pairs, their bar widths interleaved.
            for (int i = 0; i < length; i += 2) {
                // A non-digit character yields -1 from Character.digit, which fails the table
                // lookup below with an index exception.
                int digit = Character.digit(contents.charAt(i), 10);
                int digit2 = Character.digit(contents.charAt(i + 1), 10);
                int[] encoding = new int[10];
                for (int j = 0; j < 5; j++) {
                    int index = j * 2;
                    encoding[index] = DigitEncodingTable.PATTERNS[digit][j];
                    encoding[index + 1] = DigitEncodingTable.PATTERNS[digit2][j];
                }
                position += BarcodeWriter.appendPattern(code, position, encoding, true);
            }
            BarcodeWriter.appendPattern(code, position, STOP_GUARD, true);
            return code;
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + length);
        }
    }


}
