/*
 * Sends network log messages to the debug logger at debug level under one shared tag.
 */
package com.meizu.cloud.pushsdk.net.common;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class NetLog {
    private static final String TAG = StringDecoder._se_v1("").intern();

    public static void log(String message) {
        DebugLogger.d(TAG, message);
    }
}
