/*
 * Builds one detailed log entry and hands it to a wrapped destination. The entry holds a
 * timestamp, the process id, the process name, a label chosen from the priority, the tag joined
 * with the calling class and method, and then the message. A given throwable adds a printed stack
 * trace to the message; text that parses as JSON is re-indented, and the caller's class and line
 * are appended only when no throwable is given. Caller details come from a fixed index into the
 * current thread's stack trace, so they name the right frame only when log is reached through a
 * call chain of the expected depth.
 */
package com.getui.gtc.base.log.format;

import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinationUtil;
import com.getui.gtc.base.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {

    private final SimpleDateFormat dateFormat;

    private final ILogDestination destination;

    /**
     * Fallback used when log receives an empty tag; if this is empty too, only the caller appears.
     */
    public String tag = "";

    private String processName;

    /**
     * Index into Thread.getStackTrace(); the default 8 selects the ninth frame, so adding or
     * removing a wrapper layer around this formatter shifts which caller is reported.
     */
    public int stackDepth = 8;

    public DetailedLogFormatter(ILogDestination destination) {
        this.dateFormat = new SimpleDateFormat(H299b8be0._se_v1("").intern(), Locale.getDefault());
        this.processName = "";
        this.destination = LogDestinationUtil.wrap(destination);
        this.processName = CommonUtil.getProcessName();
    }

    /**
     * An index past the end of the trace throws, and the catch returns an empty string. When the
     * separator is absent, lastIndexOf gives -1, so the +1 starts the substring at 0 and keeps the
     * whole class name.
     */
    private String callerMethod() {
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[this.stackDepth];
            return String.format(
                H299b8be0._se_v1("").intern(),
                element.getClassName()
                    .substring(element.getClassName().lastIndexOf(H299b8be0._se_v1("").intern()) + 1),
                element.getMethodName()
            );
        } catch (Throwable ex) {
            return "";
        }
    }

    /**
     * The throwable's trace is attached before trimming and the JSON checks; the caller line is
     * appended only when there is no throwable.
     */
    private String formatMessage(String message, Throwable throwable) {
        if (throwable != null && message != null) {
            message = message + H299b8be0._se_v1("").intern() + stackTraceDescribe(throwable);
        }
        if (throwable != null && message == null) {
            message = stackTraceDescribe(throwable);
        }
        // A null or empty message is replaced by a fixed text, so trim never sees null.
        message = TextUtils.isEmpty(message) ? H299b8be0._se_v1("").intern() : message;
        message = message.trim();
        // A parse failure is ignored and the trimmed text is kept; toString(2) indents nested
        // members by two spaces.
        if (message.startsWith(H299b8be0._se_v1("").intern()) && message.endsWith(H299b8be0._se_v1("").intern())) {
            try {
                message = new JSONObject(message).toString(2);
            } catch (Throwable ignore) {}
        }
        // The same re-indenting step, for JSON arrays.
        if (message.startsWith(H299b8be0._se_v1("").intern()) && message.endsWith(H299b8be0._se_v1("").intern())) {
            try {
                message = new JSONArray(message).toString(2);
            } catch (Throwable ignore) {}
        }
        message = throwable == null ? message + H299b8be0._se_v1("").intern() + callerLine() : message;
        return message;
    }

    /**
     * Prints the full trace, causes included, into memory; the writer does not flush
     * automatically, so flush is needed before reading the buffer.
     */
    private static String stackTraceDescribe(Throwable throwable) {
        if (throwable == null) return "";
        // walks the cause chain without using it
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {}
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(output, false);
        throwable.printStackTrace(writer);
        writer.flush();
        return output.toString();
    }

    /**
     * Called through formatMessage, one frame deeper than callerMethod, so the same index lands
     * one frame closer to log.
     */
    private String callerLine() {
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[this.stackDepth];
            return String.format(
                H299b8be0._se_v1("").intern(),
                element.getClassName()
                    .substring(element.getClassName().lastIndexOf(H299b8be0._se_v1("").intern()) + 1) + H299b8be0._se_v1("").intern(),
                element.getLineNumber()
            );
        } catch (Throwable ex) {
            return "";
        }
    }

    /**
     * The destination receives the original tag, not the combined prefix. Priorities 1 to 5 each
     * get their own label, and any other value shares the last one.
     */
    @Override
    public final void log(int priority, String tag, String message, Throwable throwable) {

        final StringBuilder builder = new StringBuilder();

        builder
            .append(this.dateFormat.format(new Date()))
            .append(H299b8be0._se_v1("").intern())
            .append(Process.myPid())
            .append(H299b8be0._se_v1("").intern())
            .append(this.processName)
            .append(H299b8be0._se_v1("").intern())
            .append(
                priority == 1 ? H299b8be0._se_v1("").intern() : priority == 2 ? H299b8be0._se_v1("").intern()
                    : priority == 3 ? H299b8be0._se_v1("").intern() : priority == 4 ? H299b8be0._se_v1("").intern()
                    : priority == 5 ? H299b8be0._se_v1("").intern() : H299b8be0._se_v1("").intern()
            )
            .append(H299b8be0._se_v1("").intern());

        String caller = this.callerMethod();
        String prefix = TextUtils.isEmpty(tag) ? this.tag : tag;
        if (!TextUtils.isEmpty(prefix)) prefix += H299b8be0._se_v1("").intern() + caller;
        else prefix = caller;

        builder.append(prefix);

        builder.append(H299b8be0._se_v1("").intern())
            .append(this.formatMessage(message, throwable));

        message = builder.toString();

        // Makes every entry end with the same terminator, so consecutive entries stay separate at
        // the destination.
        if (!message.endsWith(H299b8be0._se_v1("").intern())) message += H299b8be0._se_v1("").intern();

        this.destination.log(priority, tag, message);
    }
}
