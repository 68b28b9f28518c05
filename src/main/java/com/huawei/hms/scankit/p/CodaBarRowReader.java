/*
 * Adapts CodaBarReader to the RowReader contract. Each call builds a fresh reader, converts its
 * result with toResult, and reports a DecodeException as CodeNotFoundException.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.support.CodaBarReader;

import java.util.Map;

/**
 * Reads Codabar rows.
 */
public final class CodaBarRowReader extends RowReader {
    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        try {
            // The caller's hints are not passed on; null goes to the reader instead.
            return toResult(new CodaBarReader().decodeRow(rowNumber, row, null));
        } catch (DecodeException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
    }
}
