/*
 * Decodes Code 93 rows through ZXing's Code93Reader and publishes the module table that
 * Code93Writer indexes for characters, check characters and the start/stop pattern. The table has
 * 48 entries, so indices 0 to 47 are valid; the writer's check indices 0 to 46 and the start/stop
 * index 47 all fall inside it.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.oned.Code93Reader;
import com.huawei.hms.scankit.aiscan.common.ReadResult;

import java.util.Map;

/**
 * Reads Code 93 rows.
 */
public final class Code93RowReader extends RowReader {
    // Code 93 characters as 9 modules (1 = bar), in the symbology's character order; the last one is the start/stop.
    public static final int[] CHARACTER_ENCODINGS = {
            0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150, 0x112, 0x10A,
            0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A, 0x168, 0x164, 0x162, 0x134,
            0x11A, 0x158, 0x14C, 0x146, 0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6,
            0x196, 0x19A, 0x16C, 0x166, 0x136, 0x13A,
            0x12E, 0x1D4, 0x1D2, 0x1CA, 0x16E, 0x176, 0x1AE,
            0x126, 0x1DA, 0x1D6, 0x132, 0x15E
    };

    @Override
    public ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        // Each call creates its own Code93Reader, and the caller's hints are replaced by null.
        return decodeWith(new Code93Reader(), rowNumber, row, null);
    }
}
