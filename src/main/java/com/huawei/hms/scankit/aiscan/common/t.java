package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p._a;

import java.util.Map;

/**
 * A reader of a whole image.
 */
public interface t {
    x a(_a image, Map<d, ?> hints) throws a;
}
