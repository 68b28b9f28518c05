package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class yc implements com.huawei.hms.scankit.aiscan.common.t {
   private final oc matrixDecoder = new oc();

   private int countFinderPatterns(com.huawei.hms.scankit.aiscan.common.g detectorResult) {
      Bc.e = detectorResult.c();
      bb bits = detectorResult.a();
      int[] xs = new int[]{3, bits.d() - 4, 3};
      int[] ys = new int[]{3, 3, bits.b() - 4};
      int count = 0;

      for (int index = 0; index < 3; ++index) {
         if (this.hasFinderPattern(bits, xs[index], ys[index])) {
            ++count;
         }
      }

      return count;
   }

   public static void a(com.huawei.hms.scankit.aiscan.common.m imageSize) {
      int width = imageSize.a();
      int height = imageSize.c();
      if (width == height && width == 805) {
         Bc.q[0] = true;
      }

   }

   public static void a(com.huawei.hms.scankit.aiscan.common.m imageSize, com.huawei.hms.scankit.aiscan.common.x result) {
      int width = imageSize.a();
      int height = imageSize.c();

      boolean divisible;
      while (true) {
         if (Bc.r.size() == 0) {
            divisible = false;
            break;
         }

         int divisor = Bc.r.pop().intValue();
         if (divisor != 0 && width % divisor == 0) {
            divisible = true;
            break;
         }
      }

      if (width == height && divisible && result != null && result.h() != null) {
         float minX = Math.min(Math.min(result.h()[0].b(), result.h()[1].b()), result.h()[2].b());
         float maxX = Math.max(Math.max(result.h()[0].b(), result.h()[1].b()), result.h()[2].b());
         float minY = Math.min(Math.min(result.h()[0].c(), result.h()[1].c()), result.h()[2].c());
         float maxY = Math.max(Math.max(result.h()[0].c(), result.h()[1].c()), result.h()[2].c());
         // Result points cover more than 80% of the image.
         if ((maxX - minX) * (maxY - minY) > width * height * 0.8) {
            Bc.q[1] = true;
         }

      }
   }

   private boolean hasFinderPattern(bb bits, int x, int y) {
      if (bits == null) {
         return false;
      } else if (bits.b() < 21 || bits.d() < 21) {
         return false;
      } else {
         int matches = 0;
         if (bits.b(x, y)) {
            ++matches;
         }

         if (bits.b(x + 1, y)) {
            ++matches;
         }

         if (!bits.b(x + 2, y)) {
            ++matches;
         }

         if (bits.b(x + 3, y)) {
            ++matches;
         }

         if (bits.b(x - 1, y)) {
            ++matches;
         }

         if (!bits.b(x - 2, y)) {
            ++matches;
         }

         if (bits.b(x - 3, y)) {
            ++matches;
         }

         if (bits.b(x, y + 1)) {
            ++matches;
         }

         if (!bits.b(x, y + 2)) {
            ++matches;
         }

         if (bits.b(x, y + 3)) {
            ++matches;
         }

         if (bits.b(x, y - 1)) {
            ++matches;
         }

         if (!bits.b(x, y - 2)) {
            ++matches;
         }

         if (bits.b(x, y - 3)) {
            ++matches;
         }

         return matches > 10;
      }
   }

   @Override
   public final com.huawei.hms.scankit.aiscan.common.x a(_a image, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
         throws com.huawei.hms.scankit.aiscan.common.a {
      int attempts = Bc.f;
      boolean failed = true;
      Bc.f = attempts + 1;

      com.huawei.hms.scankit.aiscan.common.g detectorResult;
      try {
         detectorResult = (new pc(image.b())).a(hints);
      } catch (com.huawei.hms.scankit.aiscan.common.a e) {
         throw com.huawei.hms.scankit.aiscan.common.a.a();
      }

      int patternCount = this.countFinderPatterns(detectorResult);
      boolean hasPattern;
      if (patternCount > 0) {
         hasPattern = true;
      } else {
         hasPattern = false;
      }

      com.huawei.hms.scankit.aiscan.common.e decoderResult;
      try {
         decoderResult = this.matrixDecoder.a(detectorResult.a(), hints);
         failed = false;
      } catch (Exception e) {
         decoderResult = null;
      }

      // Decoding failed but the code was located: report its position without content.
      if (Bc.c) {
         if (failed && patternCount >= 2) {
            return new com.huawei.hms.scankit.aiscan.common.x(null, null, detectorResult.b(), BarcodeFormat.k);
         }
      } else if (failed && hasPattern) {
         return new com.huawei.hms.scankit.aiscan.common.x(null, null, detectorResult.b(), BarcodeFormat.k);
      }

      if (failed) {
         throw com.huawei.hms.scankit.aiscan.common.a.a();
      } else if (decoderResult == null) {
         return null;
      } else {
         com.huawei.hms.scankit.aiscan.common.z[] points = detectorResult.d();
         if (decoderResult.b() instanceof xc) {
            ((xc) decoderResult.b()).a(points);
         }

         com.huawei.hms.scankit.aiscan.common.x result = new com.huawei.hms.scankit.aiscan.common.x(decoderResult.d(), decoderResult.c(), points, BarcodeFormat.k);
         result.b(detectorResult.b());
         return result;
      }
   }
}
