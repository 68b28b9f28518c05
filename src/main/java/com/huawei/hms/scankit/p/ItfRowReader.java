/*
 * Decodes interleaved 2 of 5 rows with ZXing's ITFReader through decodeWith. It creates a reader
 * per call and passes null instead of the caller's hints.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.oned.ITFReader;
import com.huawei.hms.scankit.aiscan.common.ReadResult;

import java.util.Map;

/**
 * Reads ITF (interleaved 2 of 5) rows.
 */
public final class ItfRowReader extends RowReader {
    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        return decodeWith(new ITFReader(), rowNumber, row, null);
    }
}
