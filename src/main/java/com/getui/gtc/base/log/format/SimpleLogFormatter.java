/*
 * Formats a message without timestamp or process details and passes the tag and text to a wrapped
 * destination. The tag becomes the given or default tag joined with the calling class and method.
 * The text gets the same throwable, JSON and caller-line treatment as in DetailedLogFormatter, and
 * caller details again come from a fixed index into the current thread's stack trace. The
 * no-argument constructor sends output to a DefaultLogDestination.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.file.DefaultLogDestination;
import com.getui.gtc.base.log.util.LogDestinationUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

    private ILogDestination destination;

    public String tag = "";

    /**
     * The default 8 picks the ninth frame of Thread.getStackTrace(); it must match the number of
     * frames between the logging call site and callerMethod.
     */
    public int stackDepth = 8;

    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = LogDestinationUtil.wrap(destination);
    }

    public SimpleLogFormatter() {
        this(new DefaultLogDestination());
    }

    /**
     * An out-of-range index is caught and yields an empty string, so logging does not fail here.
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
     * When message and throwable are both null, the fixed fallback text is used and the caller
     * line is appended to it.
     */
    private String formatMessage(String message, Throwable throwable) {
        if (throwable != null && message != null) {
            message = message + H299b8be0._se_v1("").intern() + stackTraceDescribe(throwable);
        }
        if (throwable != null && message == null) {
            message = stackTraceDescribe(throwable);
        }
        message = TextUtils.isEmpty(message) ? H299b8be0._se_v1("").intern() : message;
        message = message.trim();
        if (message.startsWith(H299b8be0._se_v1("").intern()) && message.endsWith(H299b8be0._se_v1("").intern())) {
            try {
                message = new JSONObject(message).toString(2);
            } catch (Throwable ignore) {}
        }
        if (message.startsWith(H299b8be0._se_v1("").intern()) && message.endsWith(H299b8be0._se_v1("").intern())) {
            try {
                message = new JSONArray(message).toString(2);
            } catch (Throwable ignore) {}
        }
        message = throwable == null ? message + H299b8be0._se_v1("").intern() + callerLine() : message;
        return message;
    }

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
     * Reached through formatMessage, one frame deeper than callerMethod, so the same index refers
     * to a frame one step closer to log.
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
     * Unlike DetailedLogFormatter, the combined tag is what reaches the destination, and no
     * terminator is added to the message.
     */
    @Override
    public final void log(int priority, String tag, String message, Throwable throwable) {

        String caller = callerMethod();

        // An empty tag falls back to this.tag; if that is empty too, the tag is just the caller,
        // which is itself empty when the stack index is out of range.
        tag = TextUtils.isEmpty(tag) ? this.tag : tag;
        if (!TextUtils.isEmpty(tag)) tag += H299b8be0._se_v1("").intern() + caller;
        else tag = caller;

        message = formatMessage(message, throwable);

        this.destination.log(priority, tag, message);
    }
}
