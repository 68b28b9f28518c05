/*
 * Combines the one-dimensional row readers. The constructor picks readers from the formats named
 * in the hints. decodeRow tries them in that fixed order, returns the first result, and fails only
 * when every reader has reported CodeNotFoundException.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class MultiFormatRowReader extends RowReader {
   private static final RowReader[] emptyReaders = new RowReader[0];
   private final RowReader[] readers;

   public MultiFormatRowReader(Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints) {
      Collection<?> formats;
      if (hints == null) {
         formats = null;
      } else {
         // The value under this key is cast to a Collection of formats. Null hints, or a map
         // without the key, leave formats null.
         formats = (Collection<?>) hints.get(com.huawei.hms.scankit.aiscan.common.ReaderHintType.b);
      }

      Collection<RowReader> readerList = new ArrayList<>();
      if (formats != null) {
         if (formats.contains(BarcodeFormat.EAN_13) || formats.contains(BarcodeFormat.UPC_A) || formats.contains(BarcodeFormat.EAN_8) || formats.contains(BarcodeFormat.UPC_E)) {
            // Any of the four UPC/EAN formats adds a single UPC/EAN reader, which receives the
            // full hints.
            readerList.add(new UpcEanRowReader(hints));
         }

         if (formats.contains(BarcodeFormat.CODE_39)) {
            readerList.add(new Code39RowReader(false));
         }

         if (formats.contains(BarcodeFormat.CODE_93)) {
            readerList.add(new Code93RowReader());
         }

         if (formats.contains(BarcodeFormat.CODE_128)) {
            readerList.add(new Code128RowReader());
         }

         if (formats.contains(BarcodeFormat.ITF)) {
            readerList.add(new ItfRowReader());
         }

         if (formats.contains(BarcodeFormat.CODABAR)) {
            readerList.add(new CodaBarRowReader());
         }
      }

      // No specific format requested: try every reader.
      if (readerList.isEmpty()) {
         // Also reached when the requested formats include none of the supported ones. This
         // default order puts Codabar ahead of Code 93.
         readerList.add(new UpcEanRowReader(hints));
         readerList.add(new Code39RowReader());
         readerList.add(new CodaBarRowReader());
         readerList.add(new Code93RowReader());
         readerList.add(new Code128RowReader());
         readerList.add(new ItfRowReader());
      }

      // The order comes from the code, not the collection: formats {CODE_128, UPC_A} give the
      // UPC/EAN reader first, then Code 128.
      this.readers = readerList.toArray(emptyReaders);
   }

   @Override
   public com.huawei.hms.scankit.aiscan.common.ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
         throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
      RowReader[] readers = this.readers;
      int length = readers.length;
      int index = 0;

      while (index < length) {
         RowReader reader = readers[index];

         try {
            return reader.decodeRow(rowNumber, row, hints);
         } catch (com.huawei.hms.scankit.aiscan.common.CodeNotFoundException e) {
            // Only CodeNotFoundException moves on to the next reader; any other exception ends the
            // search.
            index += 1;
         }
      }

      throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
   }
}
