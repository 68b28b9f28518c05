/*
 * Every call goes through one static LogWriter; e prints at android.util.Log.ERROR level with the
 * tag and message as given.
 */
package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogWriter;

/**
 * Static log facade of the base kit, over one LogWriter.
 */
public class HMSLog {
    private static final LogWriter WRITER = new LogWriter();

    public static void e(String tag, String message) {
        WRITER.print(Log.ERROR, tag, message);
    }
}
