/*
 * Holds the log tag as one interned string constant.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

public class LogConfig {
    public static final String TAG = StringDecoder._se_v1("").intern();
}
