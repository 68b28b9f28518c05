/*
 * Holds key names for device values. Each key is produced by StringDecoder once, when the nested
 * class is first used, and interned, so every user of a key shares the same string object.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Serves only as the holder of the nested key class and has no members of its own.
 */
public final class DimConstants {

    // the keys of the device values the DIM service gives
    public static final class ServiceStrings {
        /**
         * The fields are set in declaration order when ServiceStrings is first touched. After
         * that, reading a key is a plain field access with no further decoding.
         */
        public static final String PACKAGE_LIST = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_U = StringDecoder._se_v1("").intern();
        public static final String GT_WIFI_INFO = StringDecoder._se_v1("").intern();
        public static final String WIFI_INFO = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_J = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_Z = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_F = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_G = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_H = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_I = StringDecoder._se_v1("").intern();
        public static final String SCAN_RESULTS = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_L = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_P = StringDecoder._se_v1("").intern();
        public static final String LOCATION = StringDecoder._se_v1("").intern();
        public static final String CACHED_LOCATION = StringDecoder._se_v1("").intern();
        public static final String DIM_VALUE_E = StringDecoder._se_v1("").intern();
    }
}
