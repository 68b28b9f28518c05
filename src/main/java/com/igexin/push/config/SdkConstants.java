/*
 * Holds the tag prefix as one interned string constant.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

public class SdkConstants {
    public static final String TAG_PREFIX = StringDecoder._se_v1("").intern();
}
