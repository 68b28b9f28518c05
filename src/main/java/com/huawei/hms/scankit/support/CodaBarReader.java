/*
 * Decodes one Codabar barcode from a single row of pixels. decodeRow first has readCounters turn
 * the row into run lengths. decodePayload then finds a start character and decodes seven-element
 * characters eight runs apart until it reaches a stop character or the row's end. It checks the
 * trailing quiet zone and calls verifyPatterns, which checks every run against width limits
 * learned from the row itself. The counters array and the decodedChars buffer are instance state
 * that each call overwrites, and decodedChars holds pattern indices until decodeRow maps them to
 * ALPHABET characters.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CodaBarReader extends BarcodeReaderBase {
    // ABCD 开始结束符
    private static final char[] START_END_CHARS = new char[]{'A', 'B', 'C', 'D'};
    /**
     * Character table indexed like CODE_PATTERNS: the index that decodeDigitAt returns picks both
     * the bit pattern and the character.
     */
    public static final char[] ALPHABET;
    public static final int[] CODE_PATTERNS;
    /**
     * While decoding, holds CODE_PATTERNS indices stored as chars; decodeRow replaces them with
     * ALPHABET characters in place.
     */
    private final StringBuilder decodedChars;
    /**
     * Run lengths of the row: index 0 is always 0, then odd indices hold set-pixel runs and even
     * indices from 2 on hold unset runs.
     */
    private int[] counters;
    /**
     * Number of entries that readCounters filled; every bounds check in this class uses it rather
     * than counters.length.
     */
    private int counterCount;
    /**
     * Pixel position of the row's first set pixel; counters are relative to it, so decodeRow adds
     * it back for the result points.
     */
    private int startOffset;

    public CodaBarReader() {
        this.decodedChars = new StringBuilder(20);
        this.counters = new int[80];
        this.counterCount = 0;
    }

    /**
     * Appends one run and doubles the array as soon as it is full, so the next append always has
     * room; with the initial 80 slots, the 80th append grows it to 160.
     */
    private void addCounter(int count) throws DecodeException {
        try {
            this.counters[this.counterCount] = count;
            ++this.counterCount;
            if (this.counterCount >= this.counters.length) {
                int[] temp = new int[this.counterCount * 2];
                System.arraycopy(this.counters, 0, temp, 0, this.counterCount);
                this.counters = temp;
            }
        } catch (NumberFormatException ex) {
            throw DecodeException.getInstance();
        }
    }

    /**
     * Because isWhite starts true and the first pixel is set, the first pixel takes the else
     * branch and appends a 0, so real runs begin at index 1. A row with no set pixel throws.
     */
    private void readCounters(BitRow row) throws DecodeException {
        this.counterCount = 0;
        int index = row.getNextSet(0);
        this.startOffset = index;
        int width = row.getSize();
        if (index >= width) {
            throw DecodeException.getInstance();
        } else {
            int countersLength = 0;
            boolean isWhite = true;
            for (int i = index; i < width; ++i) {
                // A pixel whose value differs from isWhite extends the current run; an equal value
                // closes it and flips the flag.
                if (row.get(i) != isWhite) {
                    ++countersLength;
                } else {
                    addCounter(countersLength);
                    countersLength = 1;
                    isWhite = !isWhite;
                }
            }
            // The run still open at the row's end is appended too, so the last counter may be cut
            // short by the row edge.
            addCounter(countersLength);
        }
    }

    /**
     * Linear search; a null array yields false.
     */
    public static boolean arrayContains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns {start, nextStart}, where start is the counter index of the start character's first
     * bar and nextStart - 1 is the gap after the last decoded character.
     */
    private int[] decodePayload() throws DecodeException {
        int start = this.findStartPattern();
        this.decodedChars.setLength(0);
        int nextStart = start;
        while (true) {
            int charOffset = this.decodeDigitAt(nextStart);
            if (charOffset == -1) {
                throw DecodeException.getInstance();
            }
            this.decodedChars.append((char) charOffset);
            // Each character spans seven runs plus one separating gap, so the next character
            // begins eight counters later.
            nextStart += 8;
            // 解码结束符
            if (this.decodedChars.length() > 1 && arrayContains(START_END_CHARS, CodaBarReader.ALPHABET[charOffset])) {
                break;
            }
            // If this break is taken, the last character was not one of A to D, so decodeRow
            // rejects the row.
            if (nextStart >= this.counterCount) {
                break;
            }
        }
        // 结束符后的空白须不小于字符宽度的一半
        int lastPatternSize = this.counters[nextStart - 1];
        int characterGuard = 0;
        // characterGuard sums the seven element widths of the last character (nextStart-8 to
        // nextStart-2); for example, a width of 30 requires a trailing gap of at least 15.
        for (int i = -8; i < -1; ++i) {
            characterGuard += this.counters[nextStart + i];
        }
        // The gap check is skipped when nextStart reaches counterCount, because the trailing gap
        // is then the run cut off at the row edge.
        if (nextStart < this.counterCount && lastPatternSize < characterGuard / 2) {
            throw DecodeException.getInstance();
        } else {
            // Runs only once the whole payload is known, because the width limits are averaged
            // over all decoded characters.
            this.verifyPatterns(start);
            return new int[]{start, nextStart};
        }
    }

    /**
     * Scans only odd indices (set runs) for a character that decodes to one of A to D, with a
     * leading gap at least half its seven-element width; for example, a width of 24 needs a gap of
     * 12. Index 1 needs no gap, since counters[0] is the synthetic 0.
     */
    private int findStartPattern() throws DecodeException {
        // 以找起始符为主，兼顾结束符兼容
        for (int i = 1; i < this.counterCount; i += 2) {
            int charOffset = this.decodeDigitAt(i);
            if (charOffset != -1 && arrayContains(START_END_CHARS, ALPHABET[charOffset])) {
                int pixelShift = 0;
                for (int j = i; j < i + 7; ++j) {
                    pixelShift += this.counters[j];
                }

                if (i == 1 || this.counters[i - 1] >= pixelShift / 2) {
                    return i;
                }
            }
        }
        throw DecodeException.getInstance();
    }

    /**
     * Sorts the seven runs from findPattern into narrow or wide against a threshold and returns
     * the matching CODE_PATTERNS index, or -1. The >= test on findPattern + 7 also requires the
     * gap counter after the character to exist.
     */
    private int decodeDigitAt(int findPattern) {
        int startCounters = findPattern + 7;
        if (startCounters >= this.counterCount) {
            return -1;
        } else {
            // Uses a set, so the threshold is the mean of the distinct widths and repeated widths
            // count once.
            Set<Integer> block = new HashSet<>();
            for (int i = findPattern; i < startCounters; ++i) {
                block.add(this.counters[i]);
            }
            int average = 0;
            Iterator<Integer> iterator = block.iterator();
            while (iterator.hasNext()) {
                Integer value = iterator.next();
                average += value;
            }
            if (block.size() > 0) {
                // For example, runs 2,2,5,2,2,5,2 give the set {2,5} and threshold 3; wide
                // elements 2 and 5 set bits 16 and 2, giving 0x012, which is index 4.
                int threshold = average / block.size();
                // CodaBar条形码共有7个码段
                int bitMask = 128;
                // average is reused from here on as the bit accumulator.
                average = 0;

                int codePattern;
                for (codePattern = 0; codePattern < 7; ++codePattern) {
                    // The mask shifts before use, so element 0 gets 64 and element 6 gets 1.
                    bitMask >>= 1;
                    if (this.counters[findPattern + codePattern] > threshold) {
                        average |= bitMask;
                    }
                }
                for (codePattern = 0; codePattern < CODE_PATTERNS.length; ++codePattern) {
                    if (CODE_PATTERNS[codePattern] == average) {
                        return codePattern;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Classes are 0 narrow bar, 1 narrow gap, 2 wide bar and 3 wide gap. Each character starts on
     * a bar, so j&1 tells bar from gap. The lowest pattern bit belongs to element 6, so walking j
     * downward while shifting keeps bits and elements aligned.
     */
    private void verifyPatterns(int start) throws DecodeException {
        // counts sums the widths per class, and averages counts the elements per class.
        int[] counts = new int[]{0, 0, 0, 0};
        int[] averages = new int[]{0, 0, 0, 0};
        int end = this.decodedChars.length() - 1;
        int counterIndex = start;

        int i;
        for (i = 0; i <= end; ++i) {
            int codePattern = CODE_PATTERNS[this.decodedChars.charAt(i)];

            for (int j = 6; j >= 0; --j) {
                int kind = (j & 1) + ((codePattern & 1) << 1);
                counts[kind] += this.counters[counterIndex + j];
                ++averages[kind];
                codePattern >>= 1;
            }

            counterIndex += 8;
        }

        float[] minimumAverage = new float[4];
        float[] maximumAverage = new float[4];

        // Narrow classes accept 0 up to the midpoint of the narrow and wide means. Wide classes
        // accept that midpoint up to twice the wide mean plus 1.5 over the element count. For
        // example, a narrow bar mean of 2 and a wide bar mean of 6 over 4 wide bars give narrow
        // [0,4] and wide [4,12.375].
        for (i = 0; i < 2; ++i) {
            minimumAverage[i] = 0.0F;
            float average = (float) counts[i] / averages[i];
            maximumAverage[i] = minimumAverage[i + 2] = (average + (float) counts[i + 2] / averages[i + 2]) / 2.0F;
            maximumAverage[i + 2] = (counts[i + 2] * 2.0F + 1.5F) / (float) averages[i + 2];
        }

        // The second pass walks the same counters with the finished bounds, and any element
        // outside its class range throws.
        counterIndex = start;

        for (i = 0; i <= end; ++i) {
            int pattern = CODE_PATTERNS[this.decodedChars.charAt(i)];

            for (int j = 6; j >= 0; --j) {
                int kind = (j & 1) + ((pattern & 1) << 1);
                float scaledShawl = (float) this.counters[counterIndex + j];
                if (scaledShawl < minimumAverage[kind] || scaledShawl > maximumAverage[kind]) {
                    throw DecodeException.getInstance();
                }
                pattern >>= 1;
            }

            counterIndex += 8;
        }

    }

    /**
     * Rejects rows whose first or last character is not one of A to D, or that hold three
     * characters or fewer, so at least two must lie between start and stop. The result points are
     * the x of the start character's first bar and the x just past the last character's final bar,
     * both on rowNumber.
     */
    @Override
    public RawScanResult decodeRow(int rowNumber, BitRow row, Map<DecodeHintType, ?> hints) throws DecodeException {
        Arrays.fill(this.counters, 0);
        this.readCounters(row);
        int[] startEnd = this.decodePayload();
        int startPatternIndex = startEnd[0];
        int endPatternIndex = startEnd[1];
        for (int i = 0; i < this.decodedChars.length(); ++i) {
            // Must come after verifyPatterns, which needs the indices, and before the checks
            // below, which compare real characters.
            this.decodedChars.setCharAt(i, ALPHABET[this.decodedChars.charAt(i)]);
        }
        char startchar = this.decodedChars.charAt(0);
        if (!arrayContains(START_END_CHARS, startchar)) {
            throw DecodeException.getInstance();
        }
        char endchar = this.decodedChars.charAt(this.decodedChars.length() - 1);
        if (!arrayContains(START_END_CHARS, endchar)) {
            throw DecodeException.getInstance();
        } else if (this.decodedChars.length() <= 3) {
            throw DecodeException.getInstance();
        } else {
            int runningCount;
            int i;
            // start
            runningCount = startOffset;
            for (i = 0; i < startPatternIndex; ++i) {
                runningCount += this.counters[i];
            }
            float left = (float) runningCount;

            // end
            runningCount = startOffset;
            // Stopping at endPatternIndex - 2 leaves out the trailing gap, so this gives the x
            // just past the last bar.
            for (i = 0; i < endPatternIndex - 1; ++i) {
                runningCount += this.counters[i];
            }

            ScanPoint[] resultPoints = new ScanPoint[]{new ScanPoint(left, (float) rowNumber), new ScanPoint((float) runningCount, (float) rowNumber)};
            String resultString = this.decodedChars.toString();
            return new RawScanResult(resultString, null, resultPoints, BarcodeFormat.CODABAR);
        }
    }

    static {
        ALPHABET = StringDecoder._se_v1("").intern().toCharArray();
        // Narrow/wide patterns of the 20 characters (7 elements, wide = 1, first element highest).
        CODE_PATTERNS = new int[]{
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
            0x00C, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
        };
    }
}
