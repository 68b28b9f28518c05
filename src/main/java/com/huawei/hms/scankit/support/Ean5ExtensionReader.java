/*
 * Reads the five-digit EAN add-on that follows a UPC/EAN code, starting right after a guard range
 * found by the caller. decodeRow resets a reused buffer, and decodeMiddle decodes the digits and
 * records which pattern set each came from. The resulting parity bits must name the same check
 * digit as the weighted digit sum. The counters and buffer are instance fields reused on every
 * call, so one instance must not serve two threads at once.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.CodeNotFoundException;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;
import com.huawei.hms.scankit.p.ImageRow;

final class Ean5ExtensionReader {
   // Parity of the five digits (1 = even) for each check digit.
   private static final int[] CHECK_DIGIT_ENCODINGS = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};
   private final int[] decodeMiddleCounters = new int[4];
   private final StringBuilder decodeRowStringBuffer = new StringBuilder();

   public Ean5ExtensionReader() {}

   /**
    * Linear search of the table; a parity pattern that is not in it means there is no valid
    * add-on.
    */
   private static int determineCheckDigit(int pattern) throws CodeNotFoundException {
      for (int i = 0; i < 10; i++) {
         if (pattern == CHECK_DIGIT_ENCODINGS[i]) {
            return i;
         }
      }
      throw CodeNotFoundException.getInstance();
   }

   // Reads five digits after the guard range and verifies them against the parity pattern.
   private int decodeMiddle(ImageRow row, int[] guardRange, StringBuilder decodeSequence) throws CodeNotFoundException {
      int[] counterArray = this.decodeMiddleCounters;
      counterArray[0] = 0;
      counterArray[1] = 0;
      counterArray[2] = 0;
      counterArray[3] = 0;

      int endRow = row.size();
      int nextStart = guardRange[1];
      int bit = 0;

      // Stops after five digits or at the row end. A row that ends early leaves fewer than five
      // digits and is rejected below.
      for (int digCount = 0; digCount < 5 && nextStart < endRow; digCount++) {
         int decodeDigit = UpcEanDigits.decodeDigit(row, counterArray, nextStart, UpcEanDigits.L_AND_G_PATTERNS);
         decodeSequence.append((char)('0' + decodeDigit % 10));

         for (int counter : counterArray) {
            nextStart += counter;
         }

         // Codes of 10 and above come from the second pattern set and mark a parity bit.
         if (decodeDigit >= 10) {
            // The first digit sets bit 4 and the last sets bit 0. For example, G, G, L, L, L gives
            // 0x18, which is check digit 0.
            bit |= 1 << 4 - digCount;
         }

         if (digCount != 4) {
            // Skips the separator bars between digits: first to the next dark pixel, then past it
            // to the next light one, where the next digit begins.
            nextStart = row.nextUnset(row.nextSet(nextStart));
         }
      }

      if (decodeSequence.length() != 5) {
         throw CodeNotFoundException.getInstance();
      } else {
         int checkDigit = determineCheckDigit(bit);
         if (extensionChecksum(decodeSequence.toString()) != checkDigit) {
            throw CodeNotFoundException.getInstance();
         } else {
            return nextStart;
         }
      }
   }

   private static int extensionChecksum(CharSequence s) {
      int length = s.length();
      int sum = 0;

      int i;
      // Digits at an odd distance from the end (indices 3 and 1 for five digits) end up with
      // weight 9 after both multiplications, and the others with weight 3. For 52495: (9+2)*3 =
      // 33, plus 5+4+5 gives 47, times 3 is 141, so the checksum is 1.
      for(i = length - 2; i >= 0; i -= 2) {
         sum += s.charAt(i) - 48;
      }

      sum = sum * 3;

      for(i = length - 1; i >= 0; i -= 2) {
         sum += s.charAt(i) - 48;
      }

      return sum * 3 % 10;
   }

   public ReadResult decodeRow(int rowNumber, ImageRow row, int[] guardRange) throws CodeNotFoundException {
      StringBuilder result = this.decodeRowStringBuffer;
      result.setLength(0);
      int end = this.decodeMiddle(row, guardRange, result);
      String resultString = result.toString();
      // The left point is the middle of the guard range and the right point is the end of the last
      // digit, both on the scanned row.
      float leftX = ((float)(guardRange[0] + guardRange[1])) / (float)2;
      float leftY = (float)rowNumber;
      float rightX = (float)end;
      float rightY = (float)rowNumber;
      ImagePoint[] points = new ImagePoint[]{new ImagePoint(leftX, leftY), new ImagePoint(rightX, rightY)};
      BarcodeFormat format = BarcodeFormat.UPC_EAN_EXTENSION;
      return new ReadResult(resultString, null, points, format);
   }
}
