/*
 * Small guards used before reporting work: a twelve-hour refresh timer kept in preferences, a
 * permission check, a size check on a preference file, and an expiry test on a stored time string.
 * Each returns true in the cases where the caller should act or skip, and missing, empty or
 * unreadable input counts as due, lacking or expired.
 */
package com.huawei.hms.scankit.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class RuntimeChecks {
    public static boolean isRefreshDue(Context context) {
        String stringStore = StringDecoder._se_v1("").intern();
        // A missing entry yields -1, so the elapsed time is huge and a refresh is always due.
        long longStore = PrefsStore.getLong(context, StringDecoder._se_v1("").intern(), stringStore, -1L);
        // 12 h is 43,200,000 ms, and the test is strict: exactly twelve hours since the stored
        // time is not yet due.
        return System.currentTimeMillis() - longStore > 12 * 60 * 60 * 1000L;
    }

    public static boolean lacksPermission(Context context, String permission) {
        // A null context is treated as lacking the permission, so callers skip the guarded work.
        if (context == null) {
            return true;
        }
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isFileOversized(Context context, String fileKey, int maxSize) {
        String str = PrefsStore.prefsName(context, fileKey) + StringDecoder._se_v1("").intern();
        File file = new File(context.getFilesDir(), StringDecoder._se_v1("").intern() + str);
        // File.length returns 0 for a missing file, so a missing file is never oversized.
        long fileSize = file.length();
        if (fileSize > maxSize) {
            String format = String.format(StringDecoder._se_v1("").intern(), fileSize, maxSize);
            Logger2.info(StringDecoder._se_v1("").intern(), format);
            return true;
        }
        return false;
    }

    public static boolean isExpired(String storedTime, long currentTime, long threshold) {
        if (TextUtils.isEmpty(storedTime)) {
            return true;
        }
        try {
            long storedTimeValue = Long.parseLong(storedTime);
            // Strictly greater: stored 1000, current 5000, threshold 4000 gives 4000, which is not
            // expired.
            return currentTime - storedTimeValue > threshold;
        } catch (NumberFormatException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
