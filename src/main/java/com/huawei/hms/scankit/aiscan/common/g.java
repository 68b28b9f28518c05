package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p.bb;

/**
 * A located matrix code: its sampled modules, its four corners, its size in modules and its finder points.
 */
public final class g {
    private final bb bits;
    private final z[] corners;
    private final z[] points;

    public g(bb bits, z[] corners, z[] points) {
        this.bits = bits;
        this.corners = corners;
        this.points = points;
    }

    public bb a() {
        return bits;
    }

    public z[] b() {
        return corners;
    }

    public int c() {
        return bits.d();
    }

    public z[] d() {
        return points;
    }
}
