package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.x;
import com.huawei.hms.scankit.support.Code39Reader;

import java.util.Map;

/**
 * Reads Code 39 rows.
 */
public final class tb extends Ab {
    private final Code39Reader reader;

    public tb() {
        this(false);
    }

    public tb(boolean usesChecksum) {
        this.reader = new Code39Reader(usesChecksum);
    }

    @Override
    public x a(int rowNumber, ab row, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.a {
        try {
            return a(reader.decodeRow(rowNumber, row, null));
        } catch (DecodeException e) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        }
    }
}
