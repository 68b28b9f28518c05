/*
 * A type 3 command for a pass-through message that is sent as JSON after the MessageIdCommand
 * fields. encode serialises the UnvarnishedMessage with unpackToJson. decode rebuilds the message
 * from that JSON and copies the decoded message id onto it.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * Class    : 透传消息指令对象
 */
public final class UnvarnishedMessageCommand extends MessageIdCommand {
    protected UnvarnishedMessage message;

    /**
     * 构造函数
     */
    public UnvarnishedMessageCommand() {
        super(3);
    }

    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
        // message must be set before encoding, because it is dereferenced here without a null
        // check.
        cp.put(StringDecoder._se_v1("").intern(), this.message.unpackToJson());
    }

    /**
     * 获取消息内容字符串
     *
     * @return  消息内容字符串
     */
    public final String getMessageJson() {
        UnvarnishedMessage unvarnishedMessage = this.message;
        if (unvarnishedMessage == null) {
            return null;
        }
        return unvarnishedMessage.unpackToJson();
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
        String json = cp.getString(StringDecoder._se_v1("").intern());
        // Empty or missing JSON leaves message unchanged, which for a new command means null.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(getMessageId());
        }
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public final UnvarnishedMessage getMessage() {
        return message;
    }
}
