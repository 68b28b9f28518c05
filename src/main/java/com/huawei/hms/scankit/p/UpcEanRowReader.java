/*
 * Row reader for the UPC/EAN family built on zxing's MultiFormatUPCEANReader. The allowed formats
 * are read from the hints once, in the constructor.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.DecodeHintType;
import com.google.zxing.oned.MultiFormatUPCEANReader;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ReadResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads EAN-13, EAN-8, UPC-A and UPC-E rows.
 */
public final class UpcEanRowReader extends RowReader {
    /**
     * Fixed after construction; it holds POSSIBLE_FORMATS only when the constructor hints supplied
     * formats.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public UpcEanRowReader(Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints) {
        // The value under ReaderHintType.b must be a Collection of this package's BarcodeFormat
        // values. Each is mapped to zxing by enum name, so a wrong element type throws
        // ClassCastException and an unmatched name throws IllegalArgumentException.
        Object formats = hints == null ? null : hints.get(com.huawei.hms.scankit.aiscan.common.ReaderHintType.b);
        if (formats != null) {
            List<com.google.zxing.BarcodeFormat> possible = new ArrayList<>();
            for (Object format : (Collection<?>) formats) {
                possible.add(com.google.zxing.BarcodeFormat.valueOf(((BarcodeFormat) format).name()));
            }
            this.hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
    }

    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        // A fresh zxing reader is built on every row from the constructor hints. The per-call
        // hints argument is ignored, and null is passed as the row-level hints.
        return decodeWith(new MultiFormatUPCEANReader(this.hints), rowNumber, row, null);
    }
}
