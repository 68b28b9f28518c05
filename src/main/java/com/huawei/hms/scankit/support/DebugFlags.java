/*
 * Holds a fixed debug switch, set to false, so getDebugTag returns an empty string.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

/** 调试用开关**/
public class DebugFlags {
    public static final Boolean DEBUG = false;

    public static String getDebugTag() {
        if (DEBUG) {
            return StringDecoder._se_v1("").intern();
        } else {
            return "";
        }
    }
}
