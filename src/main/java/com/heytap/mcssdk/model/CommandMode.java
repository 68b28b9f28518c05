/*
 * Holds one command result decoded from a push intent: command type, result code, content, extra,
 * task id, message id and package, plus a title that the shown parser never sets. CommandParser
 * fills it through the setters. getType reports 4105, the same message type CommandParser accepts,
 * so callers can tell it apart from other BaseMode results. toString joins the main fields behind
 * decoded labels for debug logging.
 */
package com.heytap.mcssdk.model;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMode extends BaseMode implements CommandResult {

    private static final String EMPTY = "";

    /**
     * A decoded separator follows every element, including the last one, so a list of two items
     * ends with the separator. An empty list yields an empty string, and a null list throws
     * NullPointerException.
     */
    public static <T> String join(List<T> elements) {
        StringBuilder str = new StringBuilder();
        for (T t : elements) {
            str.append(t);
            str.append(StringDecoder._se_v1("").intern());
        }
        return str.toString();

    }

    private String content;
    private int commandType;
    private String title;
    private String extra;
    private String appPackage;
    private String taskId;
    /**
     * Stays -2 until setResultCode runs, which lets a result that was never set be told apart from
     * one that was.
     */
    private int resultCode = -2;
    private String messageId;

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommandType() {
        return this.commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    @Override
    public int getType() {
        // Matches the only msgWhat value that CommandParser.parse turns into a CommandMode.
        return 4105;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessageId(String messageID) {
        this.messageId = messageID;
    }

    public String getMessageId() {
        return this.messageId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. The taskId and messageId fields are not included in
        // the output.
        return StringDecoder._se_v1("").intern() + this.content + StringDecoder._se_v1("").intern() + this.title + StringDecoder._se_v1("").intern() + this.commandType
                + StringDecoder._se_v1("").intern() + this.extra + StringDecoder._se_v1("").intern() + this.appPackage + StringDecoder._se_v1("").intern() + this.resultCode;
    }
}
