/*
 * Decides whether an absolute expiry time in epoch milliseconds has passed, compared with
 * System.currentTimeMillis. A null expiry counts as expired, and an expiry equal to the current
 * time still counts as valid.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

/**
 * expire time util
 */
public class ExpireUtil {

    private static final String TAG = "".intern();

    /**
     * is time to expire
     */
    public static boolean isExpired(final Long expire) {
        if (null==expire) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            // Example: expire 1000 and now 900 give sub 100, so the value is not expired; now 1001
            // gives -1, so it is expired.
            long sub = expire - now;
            if (sub >= 0) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
        return true;
    }

    /**
     * is time to expire with offset.
     */
    public static boolean isExpiredWithOffset(final Long expire, long offset) {
        if (null==expire) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            // The offset moves now forward: with expire 1000, now 900 and offset 200, sub is -100,
            // so the value is treated as expired 200 ms early.
            long sub = expire - (now + offset);
            if (sub >= 0) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
        return true;
    }
}
