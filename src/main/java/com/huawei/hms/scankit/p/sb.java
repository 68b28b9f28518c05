package com.huawei.hms.scankit.p;

import com.google.zxing.oned.Code128Reader;
import com.huawei.hms.scankit.aiscan.common.x;

import java.util.Map;

/**
 * Reads Code 128 rows.
 */
public final class sb extends Ab {
    @Override
    public x a(int rowNumber, ab row, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.a {
        return a(new Code128Reader(), rowNumber, row, null);
    }
}
