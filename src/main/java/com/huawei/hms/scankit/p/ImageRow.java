/*
 * Exposes BitRow's size and its next-set and next-unset searches under the short names the row
 * readers call.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitRow;

public final class ImageRow extends BitRow {
    public ImageRow(int size) {
        super(size);
    }

    public int size() {
        return getSize();
    }

    public int nextSet(int from) {
        return getNextSet(from);
    }

    public int nextUnset(int from) {
        return getNextUnset(from);
    }
}
