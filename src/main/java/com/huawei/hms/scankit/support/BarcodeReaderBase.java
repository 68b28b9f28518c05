/*
 * Runs a one-dimensional barcode search over an image and leaves recognition within a single row
 * to subclasses through decodeRow. decode starts at the middle row and steps outward. Each row is
 * fetched from up to three sources, skipped unless it has enough bit transitions, and then tried
 * forwards and mirrored over one to three preparation attempts. A result is kept only when its
 * first two end points span more than 40% of the width. The static helpers let subclasses measure
 * run lengths in a row and score them against an expected bar pattern.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeReader;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public abstract class BarcodeReaderBase implements BarcodeReader {
    /**
     * Scores how well run widths match a pattern of module counts. The unit width is total pixels
     * over total modules, each run may differ from its scaled module count by at most
     * maxIndividualVariance units, and the result is the summed difference over total pixels, with
     * infinity meaning no match. For counters {3,4,1} and pattern {1,2,1} the unit is 2 and the
     * differences are 1, 0 and 1, so with a limit of 0.7 (1.4 pixels) the score is 2/8 = 0.25.
     * pattern must be at least as long as counters.
     */
    public static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int length = counters.length;
        int index = 0;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // Fewer pixels than modules would give a unit below one pixel, so such runs are rejected
        // outright.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float totalWidth = total;
        float unitBarWidth = totalWidth / patternLength;
        float maxVariance = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        while (index < length) {
            int counter = counters[index];
            float scaledPattern = pattern[index] * unitBarWidth;
            float counterWidth = counter;
            float variance = counterWidth > scaledPattern ? counterWidth - scaledPattern : scaledPattern - counterWidth;
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            index++;
            totalVariance += variance;
        }
        return totalVariance / totalWidth;
    }

    /**
     * Subclasses read one row and throw DecodeException when no barcode is found in it.
     */
    public abstract RawScanResult decodeRow(int rowNumber, BitRow bitRow, Map<DecodeHintType, ?> hints) throws DecodeException;

    /**
     * Each attempt first prepares the row (attempts past the third get no preparation), then tries
     * it as given and, in pass 1, reversed.
     */
    private RawScanResult decodeRowWithInversion(BitRow bitRow, int attempts, Map<DecodeHintType, ?> hints, int rowNumber, int width) {
        Map<DecodeHintType, ?> currentHints = hints;
        for (int attempt = 0; attempt < attempts; attempt++) {
            if (attempt == 0) {
                bitRow.prepareFirstAttempt();
            }
            if (attempt == 1) {
                bitRow.prepareSecondAttempt();
            }
            if (attempt == 2) {
                bitRow.prepareThirdAttempt();
                bitRow.finishThirdAttempt();
            }
            int pass = 0;
            while (pass < 2) {
                if (pass == 1) {
                    bitRow.reverse();
                    // The callback is dropped for reversed reads, and the reduced copy stays in
                    // use for every later attempt; the caller's map is left unchanged.
                    if (currentHints != null && currentHints.containsKey(DecodeHintType.RESULT_POINT_CALLBACK)) {
                        Map<DecodeHintType, Object> reducedHints = new EnumMap<>(DecodeHintType.class);
                        reducedHints.putAll(currentHints);
                        reducedHints.remove(DecodeHintType.RESULT_POINT_CALLBACK);
                        currentHints = reducedHints;
                    }
                }
                try {
                    RawScanResult result = decodeRow(rowNumber, bitRow, currentHints);
                    if (pass == 1) {
                        // The row was read reversed, so mirror the end points back
                        ResultPoint[] resultPoints = result.getResultPoints();
                        if (resultPoints != null) {
                            // For width 100, an end point at x = 10 maps to 100 - 10 - 1 = 89.
                            resultPoints[0] = new ResultPoint((width - resultPoints[0].getX()) - 1.0f, resultPoints[0].getY());
                            resultPoints[1] = new ResultPoint((width - resultPoints[1].getX()) - 1.0f, resultPoints[1].getY());
                        }
                    }
                    // Results whose end points are too close together are discarded, and the next
                    // pass or attempt runs.
                    if (isSpacingInvalid(result, width)) {
                        return result;
                    }
                } catch (DecodeException e) {
                    if (pass == 1) {
                        // Undo the reversal so that the next attempt starts from the row's
                        // original order.
                        bitRow.reverse();
                    }
                }
                pass++;
            }
        }
        return null;
    }

    /**
     * Fills counters with the lengths of consecutive equal-bit runs starting at i, where the first
     * run has the bit at i. For bits 1 1 0 1 0 and three counters the result is {2, 1, 1},
     * stopping when a fourth run would begin.
     */
    public static void recordRunLengths(BitRow bitRow, int i, int[] counters) throws DecodeException {
        int length = counters.length;
        Arrays.fill(counters, 0, length, 0);
        int end = bitRow.getSize();
        if (i >= end) {
            throw DecodeException.getInstance();
        }
        // The flag holds the opposite of the current run's bit, so a differing comparison means
        // the run continues.
        boolean isWhite = !bitRow.get(i);
        int counterPosition = 0;
        while (i < end) {
            if (bitRow.get(i) != isWhite) {
                if (counterPosition < 0 || counterPosition >= counters.length) {
                    throw DecodeException.getInstance();
                }
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                counterPosition++;
                if (counterPosition == length) {
                    break;
                }
                if (counterPosition < 0 || counterPosition >= counters.length) {
                    throw DecodeException.getInstance();
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Succeeds only if every counter was started: either a further run began, or the row ended
        // while the last counter was being filled.
        if (counterPosition != length && (counterPosition != length - 1 || i != end)) {
            throw DecodeException.getInstance();
        }
    }

    /**
     * True when the horizontal distance between the first two result points exceeds 40% of the
     * width; for example, x = 10 and x = 60 in a width of 100 give 0.5.
     */
    private static boolean isSpacingInvalid(RawScanResult rawScanResult, int width) {
        ResultPoint[] resultPoints = rawScanResult.getResultPoints();
        double firstX = resultPoints[0].getX();
        return Math.abs(resultPoints[1].getX() - firstX) / width > 0.4d;
    }

    /**
     * Counts positions where a bit differs from the bit below it, carrying the top bit of each
     * word into bit 0 of the next; the first word's bit 0 is compared against 0. For the word 1010
     * in binary, the shift gives 10100 and the XOR gives 11110, which is four transitions.
     * Counting stops once 20 is reached.
     */
    private static boolean hasTooManyTransitions(int[] bits) {
        int transitions = 0;
        int carry = 0;
        for (int i = 0; i < bits.length && transitions < 20; i++) {
            int word = bits[i];
            transitions += Integer.bitCount(word ^ (carry | (word << 1)));
            carry = (bits[i] >> 31) & 1;
        }
        return transitions >= 20;
    }

    private RawScanResult decodeRowWithFallbacks(ImageSource imageSource, BitRow bitRow, Map<DecodeHintType, ?> hints, int rowNumber, int width) throws DecodeException {
        // Source 0 is imageSource.getRow, whose failure just moves on to the next source. Source 1
        // is the alternate source's row, tried with a single preparation attempt, and its
        // DecodeException leaves the method. Source 2 is a row variant, used only when
        // DecodeConfig.enableRowVariant is set.
        for (int attempt = 0; attempt < 3; attempt++) {
            int passCount = 3;
            if (attempt == 0) {
                try {
                    bitRow = imageSource.getRow(rowNumber, bitRow);
                } catch (DecodeException e) {
                    continue;
                }
            } else if (attempt == 1) {
                bitRow = imageSource.getAlternate().getRow(rowNumber, bitRow);
                passCount = 1;
            } else if (attempt == 2) {
                if (!DecodeConfig.enableRowVariant) {
                    continue;
                }
                bitRow = imageSource.getRowVariant(rowNumber, 1);
            }
            // Rows with fewer than 20 transitions are not decoded. With
            // DecodeConfig.enableMultiPass off, every source gets a single attempt.
            if (hasTooManyTransitions(bitRow.getBitArray())) {
                RawScanResult result = decodeRowWithInversion(bitRow, !DecodeConfig.enableMultiPass ? 1 : passCount, hints, rowNumber, width);
                if (result != null && result.getText() != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private RawScanResult decodeAroundCenter(ImageSource imageSource, Map<DecodeHintType, ?> hints) throws DecodeException {
        int width = imageSource.getWidth();
        int height = imageSource.getHeight();
        BitRow bitRow = new BitRow(width);
        // Rows are spaced height/32 apart, and at least one apart; ROW_OFFSET shifts the starting
        // row by a third of a step per unit.
        int rowStep = Math.max(1, height >> 5);
        int middle = height / 2;
        if (hints != null && hints.containsKey(DecodeHintType.ROW_OFFSET)) {
            middle += (rowStep * ((Integer) hints.get(DecodeHintType.ROW_OFFSET)).intValue()) / 3;
        }
        int attempt = 0;
        while (attempt < 15) {
            // Visits middle, middle - step, middle + step, middle - 2 steps and so on; for height
            // 320 the rows are 160, 150, 170, 140, and so on, ending at 230 after 15 rows.
            int nextAttempt = attempt + 1;
            int rowStepsAway = nextAttempt / 2;
            // Alternate above and below the middle row
            int rowNumber = (attempt & 1) == 0 ? middle + (rowStepsAway * rowStep) : middle - (rowStepsAway * rowStep);
            if (rowNumber < 0 || rowNumber >= height) {
                // The first row outside the image ends the search, even if rows on the other side
                // of the middle remain.
                break;
            }
            RawScanResult result = decodeRowWithFallbacks(imageSource, bitRow, hints, rowNumber, width);
            if (result != null && result.getText() != null) {
                return result;
            }
            attempt = nextAttempt;
        }
        // Thrown when no visited row yields a result with text.
        throw DecodeException.getInstance();
    }

    @Override
    public RawScanResult decode(ImageSource imageSource, Map<DecodeHintType, ?> hints) throws DecodeException {
        return decodeAroundCenter(imageSource, hints);
    }
}
