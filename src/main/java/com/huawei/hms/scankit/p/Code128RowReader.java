/*
 * Decodes a Code 128 row with ZXing's Code128Reader through the shared decodeWith helper. It makes
 * a new reader per call and passes null instead of the caller's hints.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.oned.Code128Reader;
import com.huawei.hms.scankit.aiscan.common.ReadResult;

import java.util.Map;

/**
 * Reads Code 128 rows.
 */
public final class Code128RowReader extends RowReader {
    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        return decodeWith(new Code128Reader(), rowNumber, row, null);
    }
}
