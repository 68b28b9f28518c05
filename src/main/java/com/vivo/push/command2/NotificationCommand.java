/*
 * Carries a notification push of type 5 with a task id, message id, notification item, signature
 * and raw payload. encode turns the item into JSON through NotificationConverter before writing
 * it. decode parses that JSON back and copies the decoded message id onto the item, so
 * getNotification and getMsgId agree after decoding.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandParcel;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

/**
 * Class    : 通知消息指令对象
 */
public final class NotificationCommand extends Command {
    private String signature;
    private byte[] payload;

    private String taskId;
    private long msgId;
    private InsideNotificationItem notification;

    /**
     * 构造函数
     */
    public NotificationCommand() {
        super(5);
    }

    /**
     * 构造函数
     *
     * @param taskId 推送的任务ID
     * @param msgId 消息ID
     * @param notification 推送的消息
     */
    public NotificationCommand(String taskId, long msgId, InsideNotificationItem notification) {
        super(5);

        this.taskId = taskId;
        this.msgId = msgId;
        this.notification = notification;
    }


    @Override
    public final void encode(CommandParcel cp) {
        cp.put(StringDecoder._se_v1("").intern(), this.taskId);

        cp.put(StringDecoder._se_v1("").intern(), this.msgId);

        // The item is sent as a JSON string, not as an object.
        String json = NotificationConverter.toJson(this.notification);
        cp.put(StringDecoder._se_v1("").intern(), json);

        cp.put(StringDecoder._se_v1("").intern(), this.signature);

        cp.put(StringDecoder._se_v1("").intern(), this.payload);
    }

    /**
     * 获取任务ID
     */
    public final String getTaskId() {
        return taskId;
    }

    @Override
    public final void decode(CommandParcel cp) {
        this.taskId = cp.getString(StringDecoder._se_v1("").intern());
        // This is read before the item so its value is ready to copy onto it below; a missing id
        // gives -1.
        this.msgId = cp.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.signature = cp.getString(StringDecoder._se_v1("").intern());
        this.payload = cp.getBytes(StringDecoder._se_v1("").intern());
        String notificationString = cp.getString(StringDecoder._se_v1("").intern());
        // When the JSON is null or empty, the field keeps whatever item it already had, such as
        // one passed to the three-argument constructor.
        if(!TextUtils.isEmpty(notificationString)) {
            this.notification =
                    NotificationConverter.fromJson(notificationString);
        }

        // This check covers two cases: no JSON and no earlier item, and a null result from
        // fromJson.
        if(this.notification != null) {
            this.notification.setMsgId(this.msgId);
        }
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 获取消息ID
     */
    public final long getMsgId() {
        return msgId;
    }

    /**
     * 获取消息内容
     */
    public final InsideNotificationItem getNotification() {
        return notification;
    }
}
