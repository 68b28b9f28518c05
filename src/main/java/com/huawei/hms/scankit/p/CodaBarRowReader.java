package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.x;
import com.huawei.hms.scankit.support.CodaBarReader;

import java.util.Map;

/**
 * Reads Codabar rows.
 */
public final class CodaBarRowReader extends RowReader {
    @Override
    public x decodeRow(int rowNumber, ab row, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.a {
        try {
            return toResult(new CodaBarReader().decodeRow(rowNumber, row, null));
        } catch (DecodeException e) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        }
    }
}
