/*
 * A plain mutable holder: every field starts at zero or null until its setter runs. getParams
 * returns the stored map itself, so changes to that map show in the message.
 * InsideNotificationItem extends it.
 */
package com.vivo.push.model;

import java.util.Map;

/**
 * A notification as the app gets it: its text and what a click opens (skip type and content).
 */
public class UPSNotificationMessage {
    /**
     * Zero until setMsgId is called.
     */
    private long msgId;
    private String title;
    private String content;
    private int skipType;
    private String skipContent;
    private Map<String, String> params;

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSkipType() {
        return this.skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipContent() {
        return this.skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
