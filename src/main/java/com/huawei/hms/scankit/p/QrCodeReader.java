/*
 * Locates a QR code in a binary image, reads its contents, and builds a read result holding the
 * text plus the code's corner points. decode runs QrDetector to find and sample the code, then
 * probes the sampled modules for finder patterns, then asks QrDecoder for the text. When decoding
 * fails but enough finder patterns are found, it returns a result with corners but no text instead
 * of throwing. Every call also updates static fields of MatrixReaderState: the attempt counter,
 * the last dimension, and flags set by the two static note methods.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class QrCodeReader implements com.huawei.hms.scankit.aiscan.common.MatrixReader {
   /**
    * One decoder instance is shared by every decode call on this reader.
    */
   private final QrDecoder matrixDecoder = new QrDecoder();

   /**
    * Probes the module at offset 3 from each of the three finder-pattern corners (top-left,
    * top-right, bottom-left) and returns how many look like a finder centre, from 0 to 3. For a
    * 21-module matrix the probes are (3,3), (17,3) and (3,17). As a side effect it records the
    * detected dimension in MatrixReaderState.
    */
   private int countFinderPatterns(com.huawei.hms.scankit.aiscan.common.DetectedCode detectorResult) {
      MatrixReaderState.lastQrDimension = detectorResult.getDimension();
      BinaryMatrix bits = detectorResult.getBits();
      int[] xs = new int[]{3, bits.getWidth() - 4, 3};
      int[] ys = new int[]{3, 3, bits.getHeight() - 4};
      int count = 0;

      for (int index = 0; index < 3; ++index) {
         if (this.hasFinderPattern(bits, xs[index], ys[index])) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Sets flag 0 only when the image is square at exactly 805 pixels a side. Any other size leaves
    * the flag as it was, because this method never clears it.
    */
   public static void noteImageSize(com.huawei.hms.scankit.aiscan.common.LuminanceImage imageSize) {
      int width = imageSize.a();
      int height = imageSize.c();
      if (width == height && width == 805) {
         MatrixReaderState.imageFlags[0] = true;
      }

   }

   /**
    * Pops candidate sizes until one divides the image width evenly. Each entry it examines is
    * removed from the shared stack, so repeated calls drain it. For example, with width 600 and a
    * stack top of 7 then 5, it pops 7 (600 % 7 = 3) and then 5, which sets divisible. Zero entries
    * are skipped so the modulo never divides by zero.
    */
   public static void noteCodeCoverage(com.huawei.hms.scankit.aiscan.common.LuminanceImage imageSize, com.huawei.hms.scankit.aiscan.common.ReadResult result) {
      int width = imageSize.a();
      int height = imageSize.c();

      boolean divisible;
      while (true) {
         if (MatrixReaderState.candidateSizes.size() == 0) {
            divisible = false;
            break;
         }

         int divisor = MatrixReaderState.candidateSizes.pop().intValue();
         if (divisor != 0 && width % divisor == 0) {
            divisible = true;
            break;
         }
      }

      // Requires a square image and at least three result points. Only the first three points form
      // the bounding box.
      if (width == height && divisible && result != null && result.points() != null) {
         float minX = Math.min(Math.min(result.points()[0].x(), result.points()[1].x()), result.points()[2].x());
         float maxX = Math.max(Math.max(result.points()[0].x(), result.points()[1].x()), result.points()[2].x());
         float minY = Math.min(Math.min(result.points()[0].y(), result.points()[1].y()), result.points()[2].y());
         float maxY = Math.max(Math.max(result.points()[0].y(), result.points()[1].y()), result.points()[2].y());
         // Result points cover more than 80% of the image.
         if ((maxX - minX) * (maxY - minY) > width * height * 0.8) {
            MatrixReaderState.imageFlags[1] = true;
         }

      }
   }

   /**
    * Checks the cross through (x, y) against the finder-pattern profile. Offsets 0, ±1 and ±3
    * should be dark and ±2 light, giving 13 probes. At least 11 must match, so up to two wrong
    * modules are tolerated. Matrices under 21 modules a side are always rejected, which also keeps
    * probes at x-3 and y-3 inside the matrix for the offsets used by countFinderPatterns.
    */
   private boolean hasFinderPattern(BinaryMatrix bits, int x, int y) {
      if (bits == null) {
         return false;
      } else if (bits.getHeight() < 21 || bits.getWidth() < 21) {
         return false;
      } else {
         int matches = 0;
         if (bits.get(x, y)) {
            ++matches;
         }

         if (bits.get(x + 1, y)) {
            ++matches;
         }

         if (!bits.get(x + 2, y)) {
            ++matches;
         }

         if (bits.get(x + 3, y)) {
            ++matches;
         }

         if (bits.get(x - 1, y)) {
            ++matches;
         }

         if (!bits.get(x - 2, y)) {
            ++matches;
         }

         if (bits.get(x - 3, y)) {
            ++matches;
         }

         if (bits.get(x, y + 1)) {
            ++matches;
         }

         if (!bits.get(x, y + 2)) {
            ++matches;
         }

         if (bits.get(x, y + 3)) {
            ++matches;
         }

         if (bits.get(x, y - 1)) {
            ++matches;
         }

         if (!bits.get(x, y - 2)) {
            ++matches;
         }

         if (bits.get(x, y - 3)) {
            ++matches;
         }

         return matches > 10;
      }
   }

   @Override
   public final com.huawei.hms.scankit.aiscan.common.ReadResult decode(BinaryImage image, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
         throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
      // The counter goes up before detection, so attempts that end in an exception are counted
      // too.
      int attempts = MatrixReaderState.qrDecodeAttempts;
      boolean failed = true;
      MatrixReaderState.qrDecodeAttempts = attempts + 1;

      com.huawei.hms.scankit.aiscan.common.DetectedCode detectorResult;
      try {
         // Detection failure is rethrown as CodeNotFoundException, so nothing is counted as a
         // finder pattern and the shared dimension is not updated.
         detectorResult = (new QrDetector(image.getBlackMatrix())).detect(hints);
      } catch (com.huawei.hms.scankit.aiscan.common.CodeNotFoundException e) {
         throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
      }

      int patternCount = this.countFinderPatterns(detectorResult);
      boolean hasPattern;
      if (patternCount > 0) {
         hasPattern = true;
      } else {
         hasPattern = false;
      }

      com.huawei.hms.scankit.aiscan.common.DecodedContent decoderResult;
      try {
         // Any exception from decoding, not only CodeNotFoundException, is treated as a failed
         // read. In that case failed stays true.
         decoderResult = this.matrixDecoder.decode(detectorResult.getBits(), hints);
         failed = false;
      } catch (Exception e) {
         decoderResult = null;
      }

      // Decoding failed but the code was located: report its position without content.
      if (MatrixReaderState.needTwoFinderPatterns) {
         if (failed && patternCount >= 2) {
            return new com.huawei.hms.scankit.aiscan.common.ReadResult(null, null, detectorResult.getCorners(), BarcodeFormat.QR_CODE);
         }
      } else if (failed && hasPattern) {
         return new com.huawei.hms.scankit.aiscan.common.ReadResult(null, null, detectorResult.getCorners(), BarcodeFormat.QR_CODE);
      }

      if (failed) {
         throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
      } else if (decoderResult == null) {
         return null;
      } else {
         // The finder points are corrected in place for a mirrored read before they go into the
         // result. The computed corners are appended after them as extra result points.
         com.huawei.hms.scankit.aiscan.common.ImagePoint[] points = detectorResult.getPoints();
         if (decoderResult.getOther() instanceof QrDecoderMetaData) {
            ((QrDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
         }

         com.huawei.hms.scankit.aiscan.common.ReadResult result = new com.huawei.hms.scankit.aiscan.common.ReadResult(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
         result.addResultPoints(detectorResult.getCorners());
         return result;
      }
   }
}
