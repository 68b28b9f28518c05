package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class yb extends Ab {
   private static final Ab[] emptyReaders = new Ab[0];
   private final Ab[] readers;

   public yb(Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints) {
      Collection<?> formats;
      if (hints == null) {
         formats = null;
      } else {
         formats = (Collection<?>) hints.get(com.huawei.hms.scankit.aiscan.common.d.b);
      }

      Collection<Ab> readerList = new ArrayList<>();
      if (formats != null) {
         if (formats.contains(BarcodeFormat.h) || formats.contains(BarcodeFormat.l) || formats.contains(BarcodeFormat.g) || formats.contains(BarcodeFormat.m)) {
            readerList.add(new zb(hints));
         }

         if (formats.contains(BarcodeFormat.c)) {
            readerList.add(new tb(false));
         }

         if (formats.contains(BarcodeFormat.d)) {
            readerList.add(new ub());
         }

         if (formats.contains(BarcodeFormat.e)) {
            readerList.add(new sb());
         }

         if (formats.contains(BarcodeFormat.i)) {
            readerList.add(new xb());
         }

         if (formats.contains(BarcodeFormat.b)) {
            readerList.add(new rb());
         }
      }

      // No specific format requested: try every reader.
      if (readerList.isEmpty()) {
         readerList.add(new zb(hints));
         readerList.add(new tb());
         readerList.add(new rb());
         readerList.add(new ub());
         readerList.add(new sb());
         readerList.add(new xb());
      }

      this.readers = readerList.toArray(emptyReaders);
   }

   @Override
   public com.huawei.hms.scankit.aiscan.common.x a(int rowNumber, ab row, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
         throws com.huawei.hms.scankit.aiscan.common.a {
      Ab[] readers = this.readers;
      int length = readers.length;
      int index = 0;

      while (index < length) {
         Ab reader = readers[index];

         try {
            return reader.a(rowNumber, row, hints);
         } catch (com.huawei.hms.scankit.aiscan.common.a e) {
            index += 1;
         }
      }

      throw com.huawei.hms.scankit.aiscan.common.a.a();
   }
}
