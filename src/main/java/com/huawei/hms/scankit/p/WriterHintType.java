package com.huawei.hms.scankit.p;

/**
 * Hints for the Code 93 writer; it takes none.
 */
public enum WriterHintType {
}
