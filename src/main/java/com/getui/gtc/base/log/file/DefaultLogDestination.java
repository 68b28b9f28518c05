package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * 输出到 logcat
 */
public class DefaultLogDestination implements ILogDestination {

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
