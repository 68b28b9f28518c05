package com.huawei.hms.scankit.p;

import com.google.zxing.oned.ITFReader;
import com.huawei.hms.scankit.aiscan.common.x;

import java.util.Map;

/**
 * Reads ITF (interleaved 2 of 5) rows.
 */
public final class xb extends Ab {
    @Override
    public x a(int rowNumber, ab row, Map<com.huawei.hms.scankit.aiscan.common.d, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.a {
        return a(new ITFReader(), rowNumber, row, null);
    }
}
