package com.huawei.hms.scankit.p;

import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * Black and white by one threshold for the whole image, from its luminance histogram.
 */
public class db extends Za {
    public db(LuminanceImage source) {
        super(source);
    }

    @Override
    public bb a() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        LuminanceImage source = c();
        try {
            return new bb(new GlobalHistogramBinarizer(new PlanarYUVLuminanceSource(source.getLuminances(), source.c(), source.a(),
                    0, 0, source.c(), source.a(), false)).getBlackMatrix());
        } catch (NotFoundException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
    }

    @Override
    public Za a(LuminanceImage source) {
        return new db(source);
    }
}
