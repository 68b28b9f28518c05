/*
 * Plain data record with two constructors, one for each kind of row; neither checks its arguments.
 */
package com.igexin.push.core.action;

/**
 * A row the push client keeps: an outgoing report waiting for its ack (id, content, type,
 * time, tries) or a stored push message (status, ids, its keys and data, its actions, expiry).
 */
public class MessageRecord {
    public long id;
    public String content;
    public byte type;
    public long time;
    public int count;

    public int configType;
    public String taskId;
    public String appId;
    public String messageId;
    public byte[] secretKey;
    public byte[] secretData;
    public String specifyActions;
    public int actionChain;
    public long expireTime;

    /**
     * Fills only the report fields; the stored-message fields keep their defaults of null and 0,
     * and count starts at 0.
     */
    public MessageRecord(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }

    /**
     * Fills only the stored-message fields; id, content, type, time and count stay at their
     * defaults.
     */
    public MessageRecord(int configType, String taskId, String appId, String messageId, byte[] secretKey,
                         byte[] secretData, String specifyActions, int actionChain, long expireTime) {
        this.configType = configType;
        this.taskId = taskId;
        this.appId = appId;
        this.messageId = messageId;
        this.secretKey = secretKey;
        this.secretData = secretData;
        this.specifyActions = specifyActions;
        this.actionChain = actionChain;
        this.expireTime = expireTime;
    }
}
