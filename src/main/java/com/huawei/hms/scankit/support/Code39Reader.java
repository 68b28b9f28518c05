package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.Map;

public final class Code39Reader extends BarcodeReaderBase {
    // Narrow/wide patterns of the 43 characters (9 elements, wide = 1, first element highest); '*' is 148.
    public static final int[] codeTable = {
        0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
        0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
        0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
        0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8,
        0x0A2, 0x08A, 0x02A
    };
    private final int[] counters;
    private final StringBuilder decodeBuffer = new StringBuilder(20);
    private final boolean extendedMode;
    private final boolean usesChecksum;

    /**
     * Creates a reader that assumes all encoded data is data, and does not treat the final
     * character as a check digit. It will not decoded "extended Code 39" sequences.
     */
    public Code39Reader() {
        this(false);
    }

    /**
     * Creates a reader that can be configured to check the last character as a check digit.
     * It will not decoded "extended Code 39" sequences.
     *
     * @param usesChecksum if true, treat last data character as a check digit, not
     *                     data, and verify that the checksum passes.
     */
    public Code39Reader(boolean usesChecksum) {
        this(usesChecksum, false);
    }

    /**
     * Creates a reader that can be configured to check the last character as a check digit,
     * or optionally attempt to decode "extended Code 39" sequences that are used to encode
     * the full ASCII character set.
     *
     * @param usesChecksum if true, treat last data character as a check digit, not
     *                     data, and verify that the checksum passes.
     * @param extendedMode if true, will attempt to decode extended Code 39 sequences in the
     *                     text.
     */
    public Code39Reader(boolean usesChecksum, boolean extendedMode) {
        this.usesChecksum = usesChecksum;
        this.extendedMode = extendedMode;
        this.counters = new int[9];
    }

    private static char decodeExtendedPair(char firstChar, char secondChar) throws NotFoundException {
        switch (firstChar) {
            case '$':
                if (secondChar >= 'A' && secondChar <= 'Z') {
                    return (char) (secondChar - 64);
                }
                throw NotFoundException.getNotFoundInstance();
            case '%':
                if (secondChar >= 'A' && secondChar <= 'E') {
                    return (char) (secondChar - 38);
                }
                if (secondChar >= 'F' && secondChar <= 'J') {
                    return (char) (secondChar - 11);
                }
                if (secondChar >= 'K' && secondChar <= 'O') {
                    return (char) (secondChar + 16);
                }
                if (secondChar >= 'P' && secondChar <= 'T') {
                    return (char) (secondChar + 43);
                }
                if (secondChar == 'U') {
                    return '\u0000';
                }
                if (secondChar == 'V') {
                    return '@';
                }
                if (secondChar == 'W') {
                    return '`';
                }
                if (secondChar == 'X' || secondChar == 'Y' || secondChar == 'Z') {
                    return '\u007f';
                }
                throw NotFoundException.getNotFoundInstance();
            case '+':
                if (secondChar >= 'A' && secondChar <= 'Z') {
                    return (char) (secondChar + 32);
                }
                throw NotFoundException.getNotFoundInstance();
            case '/':
                if (secondChar >= 'A' && secondChar <= 'O') {
                    return (char) (secondChar - 32);
                }
                if (secondChar == 'Z') {
                    return ':';
                }
                throw NotFoundException.getNotFoundInstance();
            default:
                return '\u0000';
        }
    }

    private static char lookupCode(int index) throws NotFoundException {
        int i = 0;
        while (i < codeTable.length) {
            if (codeTable[i] != index) {
                i++;
            } else {
                return StringDecoder._se_v1("").intern().charAt(i);
            }
        }
        if (index == 148) {
            return '*';
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private RawScanResult buildResult(StringBuilder resultString, int[] start, int nextStart, int trailingWhitespace, int rowNumber) throws NotFoundException {
        if (this.usesChecksum && resultString.length() != 0) {
            // Verify the modulo-43 check character and strip it.
            int sum;
            int max = resultString.length() - 1;
            int total = 0;
            String str = StringDecoder._se_v1("").intern();
            for (sum = 0; sum < max; sum++) {
                total += str.indexOf(this.decodeBuffer.charAt(sum));
            }
            if (resultString.charAt(max) != str.charAt(total % 43)) {
                throw NotFoundException.getNotFoundInstance();
            }
            resultString.setLength(max);
        }
        if (resultString.length() == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        String resultString2;
        if (this.extendedMode) {
            resultString2 = decodeFullAscii(resultString);
        } else {
            resultString2 = resultString.toString();
        }
        float left = (float) start[0];
        ResultPoint[] resultPointArr = new ResultPoint[]{new ResultPoint(left, (float) rowNumber), new ResultPoint((float) (nextStart + trailingWhitespace), (float) rowNumber)};
        return new RawScanResult(resultString2, null, resultPointArr, BarcodeFormat.CODE_39);
    }

    private static String decodeFullAscii(CharSequence encoded) throws NotFoundException {
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = encoded.charAt(i);
            if (c == '+' || c == '$' || c == '%' || c == '/') {
                i++;
                if (i >= length) {
                    throw NotFoundException.getNotFoundInstance();
                }
                decoded.append(decodeExtendedPair(c, encoded.charAt(i)));
            } else {
                decoded.append(c);
            }
        }
        return decoded.toString();
    }

    /**
     * Finds the start guard pattern on the row.
     *
     * @param row     white/black pixel BitRow.
     * @param counter scratch array for the run lengths of the pattern.
     * @return start and end offsets of the start guard.
     * @throws NotFoundException if no start guard is found.
     */
    private static int[] findStartGuard(BitRow row, int[] counter) throws NotFoundException {
        int rowSize = row.getSize();
        int whiteIndex = row.getNextSet(0);
        boolean inChunk = false;
        int counterPos = 0;
        int patternStart = whiteIndex;
        for (int i = whiteIndex; i < rowSize; i++) {
            if (row.get(i) != inChunk) {
                // A counter position outside the array means no guard was found.
                if (counterPos >= 0 && counterPos < counter.length) {
                    counter[counterPos] = counter[counterPos] + 1;
                } else {
                    throw NotFoundException.getNotFoundInstance();
                }

            } else {
                if (counterPos == counter.length - 1) {
                    if (decodeNarrowPattern(counter) == 148 && row.isRangeClear(Math.max(0, patternStart - ((i - patternStart) / 5)), patternStart, false, true)) {
                        return new int[]{patternStart, i};
                    }
                    patternStart += counter[0] + counter[1];
                    System.arraycopy(counter, 2, counter, 0, counterPos - 1);
                    counter[counterPos - 1] = 0;
                    counter[counterPos] = 0;
                    counterPos--;
                } else {
                    counterPos++;
                }
                counter[counterPos] = 1;
                inChunk = !inChunk;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private static boolean isTooWide(int[] counters) {
        int i = Integer.MAX_VALUE;
        int j = 0;
        for (int counter : counters) {
            if (counter < i) {
                i = counter;
            }
            if (counter > j) {
                j = counter;
            }
        }
        return (j / i) > 6;
    }

    private static int decodeNarrowPattern(int[] counters) {
        int len = counters.length;
        if (isTooWide(counters)) {
            return -1;
        }
        int tryDecodeResult = 0;
        int maxWideCountIndex = 1;
        while (true) {
            int maxWide1 = Integer.MAX_VALUE;
            for (int maxWide : counters) {
                if (maxWide < maxWide1 && maxWide > tryDecodeResult) maxWide1 = maxWide;
            }
            tryDecodeResult = maxWide1;
            int wide = 0;
            int totalWideSize = 0;
            int pattern = 0;
            for (int i = 0; i < len; i++) {
                int counter = counters[i];
                if (counter > tryDecodeResult) {
                    pattern |= maxWideCountIndex << ((len - 1) - i);
                    wide++;
                    totalWideSize += counter;
                }
            }
            if (wide == 3) {
                for (int i2 = 0; i2 < len && wide > 0; i2++) {
                    int counter1 = counters[i2];
                    if (counter1 > tryDecodeResult) {
                        wide--;
                        if (counter1 * 2 >= totalWideSize) {
                            return -1;
                        }
                    }
                }
                return pattern;
            } else if (wide <= 3) {
                return -1;
            }
        }
    }

    @Override
    public RawScanResult decodeRow(int rowNumber,
                                   BitRow row,
                                   Map<DecodeHintType, ?> hints) throws DecodeException {
        Arrays.fill(this.counters, 0);
        StringBuilder resultString = this.decodeBuffer;
        resultString.setLength(0);
        int[] first = findStartGuard(row, this.counters);
        int nextStart = row.getNextSet(first[1]);
        int end = row.getSize();
        while (true) {
            BarcodeReaderBase.recordRunLengths(row, nextStart, this.counters);
            int pattern = decodeNarrowPattern(this.counters);
            if (pattern < 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            char c = lookupCode(pattern);
            resultString.append(c);
            int nextStart2 = nextStart;
            for (int counter : this.counters) {
                nextStart2 += counter;
            }
            int afterPattern = row.getNextSet(nextStart2);
            if (c == '*') {
                resultString.setLength(resultString.length() - 1);
                int lastPatternSize = 0;
                for (int counter2 : this.counters) {
                    lastPatternSize += counter2;
                }
                int whiteSpaceAfterEnd = afterPattern - nextStart - lastPatternSize;
                if (afterPattern == end || whiteSpaceAfterEnd * 5 >= lastPatternSize) {
                    return buildResult(resultString, first, nextStart, lastPatternSize, rowNumber);
                }
                throw NotFoundException.getNotFoundInstance();
            }
            nextStart = afterPattern;
        }
    }
}
