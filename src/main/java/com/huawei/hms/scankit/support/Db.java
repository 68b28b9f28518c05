package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.CodeNotFoundException;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;
import com.huawei.hms.scankit.p.ab;

final class Db {
   // Parity of the five digits (1 = even) for each check digit.
   private static final int[] a_4 = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};
   private final int[] b = new int[4];
   private final StringBuilder c = new StringBuilder();

   public Db() {}

   private static int a(int pattern) throws CodeNotFoundException {
      for (int i = 0; i < 10; i++) {
         if (pattern == a_4[i]) {
            return i;
         }
      }
      throw CodeNotFoundException.getInstance();
   }

   // Reads five digits after the guard range and verifies them against the parity pattern.
   private int a(ab row, int[] guardRange, StringBuilder decodeSequence) throws CodeNotFoundException {
      int[] counterArray = this.b;
      counterArray[0] = 0;
      counterArray[1] = 0;
      counterArray[2] = 0;
      counterArray[3] = 0;

      int endRow = row.d();
      int nextStart = guardRange[1];
      int bit = 0;

      for (int digCount = 0; digCount < 5 && nextStart < endRow; digCount++) {
         int decodeDigit = Fb.a(row, counterArray, nextStart, Fb.e);
         decodeSequence.append((char)('0' + decodeDigit % 10));

         for (int counter : counterArray) {
            nextStart += counter;
         }

         // Codes of 10 and above come from the second pattern set and mark a parity bit.
         if (decodeDigit >= 10) {
            bit |= 1 << 4 - digCount;
         }

         if (digCount != 4) {
            nextStart = row.c(row.b(nextStart));
         }
      }

      if (decodeSequence.length() != 5) {
         throw CodeNotFoundException.getInstance();
      } else {
         int checkDigit = a(bit);
         if (a(decodeSequence.toString()) != checkDigit) {
            throw CodeNotFoundException.getInstance();
         } else {
            return nextStart;
         }
      }
   }

   private static int a(CharSequence s) {
      int length = s.length();
      int sum = 0;

      int i;
      for(i = length - 2; i >= 0; i -= 2) {
         sum += s.charAt(i) - 48;
      }

      sum = sum * 3;

      for(i = length - 1; i >= 0; i -= 2) {
         sum += s.charAt(i) - 48;
      }

      return sum * 3 % 10;
   }

   public ReadResult a(int rowNumber, ab row, int[] guardRange) throws CodeNotFoundException {
      StringBuilder result = this.c;
      result.setLength(0);
      int end = this.a(row, guardRange, result);
      String resultString = result.toString();
      float leftX = ((float)(guardRange[0] + guardRange[1])) / (float)2;
      float leftY = (float)rowNumber;
      float rightX = (float)end;
      float rightY = (float)rowNumber;
      ImagePoint[] points = new ImagePoint[]{new ImagePoint(leftX, leftY), new ImagePoint(rightX, rightY)};
      BarcodeFormat format = BarcodeFormat.n;
      return new ReadResult(resultString, null, points, format);
   }
}
