package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.filter.TagFilterLogController;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

/**
 * 日志：logcat 可开关；文件日志只在属性文件中开启了对应属性时写入。
 * 优先级高四位 0x10 表示只写 logcat，0x20 表示只写文件。
 */
public class Logger {

    private static final int ONLY_LOGCAT = 0x10;
    private static final int ONLY_FILE = 0x20;
    private static final int DEFAULT_STACK_DEPTH = 8;

    private final SimpleLogFormatter logcatFormatter;
    private final DetailedLogFormatter fileFormatter;
    private final FileLogDestination fileDestination;
    private final TagFilterLogController fileController;
    private volatile boolean logcatEnable = true;

    public Logger(Context context) {
        logcatFormatter = new SimpleLogFormatter();
        fileDestination = new FileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(fileDestination);
        fileController = new TagFilterLogController(context, fileFormatter);
    }

    public void setGlobalTag(String tag) {
        logcatFormatter.tag = tag;
        fileFormatter.tag = tag;
    }

    public void setFileEnableProperty(String property) {
        fileController.setTag(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        fileDestination.updateFile(suffix);
    }

    public void setStackOffset(int offset) {
        logcatFormatter.stackDepth = DEFAULT_STACK_DEPTH + offset;
        fileFormatter.stackDepth = DEFAULT_STACK_DEPTH + offset;
    }

    public void d(String message) {
        log(Log.DEBUG, null, message, null);
    }

    public void d(Throwable throwable) {
        log(Log.DEBUG, null, null, throwable);
    }

    public void w(String message) {
        log(Log.WARN, null, message, null);
    }

    public void w(Throwable throwable) {
        log(Log.WARN, null, null, throwable);
    }

    public void e(String message) {
        log(Log.ERROR, null, message, null);
    }

    public void e(Throwable throwable) {
        log(Log.ERROR, null, null, throwable);
    }

    public void e(String message, Throwable throwable) {
        log(Log.ERROR, null, message, throwable);
    }

    public void filelog(int priority, String tag, String message, Throwable throwable) {
        log(priority | ONLY_FILE, tag, message, throwable);
    }

    public void logcat(int priority, String tag, String message, Throwable throwable) {
        log(priority | ONLY_LOGCAT, tag, message, throwable);
    }

    private void log(int priority, String tag, String message, Throwable throwable) {
        if (logcatEnable && (priority & 0xf0) != ONLY_FILE) {
            logcatFormatter.log(priority & 0x0f, tag, message, throwable);
        }
        if (fileController.isLoggable(priority, tag)) {
            fileController.log(priority, tag, message, throwable);
        }
    }
}
