/*
 * Decodes Code 39 rows with one Code39Reader made in the constructor and reused for every row, and
 * reports a DecodeException as CodeNotFoundException.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.support.Code39Reader;

import java.util.Map;

/**
 * Reads Code 39 rows.
 */
public final class Code39RowReader extends RowReader {
    /**
     * Created once per instance, so the flag chosen in the constructor applies to every row this
     * object decodes.
     */
    private final Code39Reader reader;

    public Code39RowReader() {
        this(false);
    }

    public Code39RowReader(boolean usesChecksum) {
        this.reader = new Code39Reader(usesChecksum);
    }

    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        try {
            // Null is passed in place of the caller's hints.
            return toResult(reader.decodeRow(rowNumber, row, null));
        } catch (DecodeException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
    }
}
