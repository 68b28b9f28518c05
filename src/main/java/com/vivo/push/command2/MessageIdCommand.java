/*
 * Adds a session key and a message id to the label and code from ValueCommand. Subclasses chain
 * encode and decode through here, so these two fields follow the ValueCommand fields in every
 * parcel.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;

/**
 * 带msgId的命令
 */
public abstract class MessageIdCommand extends ValueCommand {
    private String sessionKey;
    private long messageId;

    public MessageIdCommand(int type) {
        super(type);
    }


    @Override
    public void encode(CommandParcel cp) {
        super.encode(cp);
        cp.put(StringDecoder._se_v1("").intern(), this.sessionKey);
        cp.put(StringDecoder._se_v1("").intern(), this.messageId);
    }

    @Override
    public void decode(CommandParcel cp) {
        super.decode(cp);
        this.sessionKey = cp.getString(StringDecoder._se_v1("").intern());
        // A missing id decodes as -1, but an object that was never decoded reports 0 from the
        // field default.
        this.messageId = cp.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    /**
     * 获取消息ID
     *
     * @return messageId
     */
    public final long getMessageId() {
        return this.messageId;
    }

    /**
     * 获取 SessionKey
     *
     * @return 获取 SessionKey
     */
    public final String getSessionKey() {
        return this.sessionKey;
    }
}
