package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitRow;

public final class ab extends BitRow {
    public ab(int size) {
        super(size);
    }

    public int d() {
        return getSize();
    }

    public int b(int from) {
        return getNextSet(from);
    }

    public int c(int from) {
        return getNextUnset(from);
    }
}
