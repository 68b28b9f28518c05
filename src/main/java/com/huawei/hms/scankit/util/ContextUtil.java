/*
 * Null-tolerant check of whether a Context may be used; null counts as restricted, so callers need
 * no null check of their own.
 */
package com.huawei.hms.scankit.util;

import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    // A missing or restricted context may not read settings or report.
    public static boolean isRestricted(Context context) {
        return context == null || context.isRestricted();
    }
}
