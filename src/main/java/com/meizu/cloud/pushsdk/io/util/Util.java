/*
 * Static helpers for the I/O layer: a shared charset, offset/count bounds validation, unchecked
 * rethrow of any Throwable, and byte-range comparison.
 */
package com.meizu.cloud.pushsdk.io.util;

import apkmanager.stringen.v1.H299b8be0;

import java.nio.charset.Charset;

final class Util {
   public static final Charset CHARSET = Charset.forName(H299b8be0._se_v1("").intern());

   public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
      // OR-ing offset and count sets the sign bit if either is negative. The subtraction avoids
      // the overflow that offset + count could hit. Example: length 10, offset 8, count 3 fails.
      if((offset | count) < 0L || offset > arrayLength || arrayLength - offset < count) {
         Object[] args = new Object[]{Long.valueOf(arrayLength), Long.valueOf(offset), Long.valueOf(count)};
         throw new ArrayIndexOutOfBoundsException(String.format(H299b8be0._se_v1("").intern(), args));
      }
   }

   public static void rethrow(Throwable t) {
      sneakyRethrow(t);
   }

   // Throws any throwable without having to declare it as a checked exception.
   private static <T extends Throwable> void sneakyRethrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Callers must keep both ranges in bounds; a byteCount of 0 returns true.
    */
   public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
      for(int i = 0; i < byteCount; ++i) {
         if(a[i + aOffset] != b[i + bOffset]) {
            return false;
         }
      }

      return true;
   }
}
