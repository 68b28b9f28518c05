/*
 * DataMatrixWriter reads this from the CHARSET hint and falls back to DEFAULT.
 */
package com.huawei.hms.scankit.support;

/**
 * Data Matrix symbol shapes: any, square only, rectangular only.
 */
public enum CharsetSetting {
    DEFAULT, NO_MICRO, MICRO_ONLY
}
