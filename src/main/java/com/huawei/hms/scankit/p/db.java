package com.huawei.hms.scankit.p;

import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.huawei.hms.scankit.aiscan.common.m;

/**
 * Black and white by one threshold for the whole image, from its luminance histogram.
 */
public class db extends Za {
    public db(m source) {
        super(source);
    }

    @Override
    public bb a() throws com.huawei.hms.scankit.aiscan.common.a {
        m source = c();
        try {
            return new bb(new GlobalHistogramBinarizer(new PlanarYUVLuminanceSource(source.b(), source.c(), source.a(),
                    0, 0, source.c(), source.a(), false)).getBlackMatrix());
        } catch (NotFoundException e) {
            throw com.huawei.hms.scankit.aiscan.common.a.a();
        }
    }

    @Override
    public Za a(m source) {
        return new db(source);
    }
}
