/*
 * Turns a bit mask into five lists of barcode formats, where bit i selects FORMAT_BIT_i, so a
 * caller can handle each group separately.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public class BarcodeFormatGrouper {
    public static List<List<BarcodeFormat>> groupFormatsByFlags(int typeMask) {
        BarcodeFormat[] formats = {BarcodeFormat.FORMAT_BIT_0, BarcodeFormat.FORMAT_BIT_1, BarcodeFormat.FORMAT_BIT_2, BarcodeFormat.FORMAT_BIT_3, BarcodeFormat.FORMAT_BIT_4, BarcodeFormat.FORMAT_BIT_5, BarcodeFormat.FORMAT_BIT_6, BarcodeFormat.FORMAT_BIT_7, BarcodeFormat.FORMAT_BIT_8, BarcodeFormat.FORMAT_BIT_9, BarcodeFormat.FORMAT_BIT_10, BarcodeFormat.FORMAT_BIT_11, BarcodeFormat.FORMAT_BIT_12};
        // Zero or a negative mask means every format: 8191 is 2^13 - 1, with the low 13 bits set.
        // Bits above bit 12 are ignored.
        if (typeMask <= 0) {
            typeMask = 8191;
        }
        ArrayList firstGroup = new ArrayList();
        ArrayList secondGroup = new ArrayList();
        ArrayList thirdGroup = new ArrayList();
        ArrayList fourthGroup = new ArrayList();
        ArrayList fifthGroup = new ArrayList();
        if (typeMask > 0) {
            int[] formatMasks = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096};
            // Bit 8 alone forms the first group and bit 11 alone the third; the loop below skips
            // both.
            if ((formatMasks[8] & typeMask) != 0) {
                firstGroup.add(formats[8]);
            }
            if ((formatMasks[11] & typeMask) != 0) {
                thirdGroup.add(formats[11]);
            }
            // Of the other bits, bit 4 goes to the fourth group, bit 12 to the fifth and the rest
            // to the second, in ascending bit order. For mask 273 (bits 0, 4 and 8) the result is
            // [BIT_8], [BIT_0], [], [BIT_4], [].
            for (int index = 0; index < 13; index++) {
                if ((formatMasks[index] & typeMask) != 0) {
                    if (index != 8 && index != 11) {
                        if (index == 4) {
                            fourthGroup.add(formats[index]);
                        } else if (index == 12) {
                            fifthGroup.add(formats[index]);
                        } else {
                            secondGroup.add(formats[index]);
                        }
                    }
                }
            }
        }
        // Always five lists in this fixed order, each empty where no selected bit falls into it.
        ArrayList groups = new ArrayList();
        groups.add(firstGroup);
        groups.add(secondGroup);
        groups.add(thirdGroup);
        groups.add(fourthGroup);
        groups.add(fifthGroup);
        return groups;
    }
}
