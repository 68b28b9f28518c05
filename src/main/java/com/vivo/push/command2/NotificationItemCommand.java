/*
 * A status-bar notification command of type 4 that sends an InsideNotificationItem as JSON after
 * the MessageIdCommand fields. The JSON string is kept alongside the item. encode refreshes the
 * string from the item, decode fills the item from the string, and getNotificationJson prefers the
 * stored string.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationConverter;

/**
 * Class    : 状态栏消息交互命令
 */
public final class NotificationItemCommand extends MessageIdCommand {
    protected InsideNotificationItem notification;
    private String notificationJson;

    /**
     * 构造函数
     */
    public NotificationItemCommand() {
        super(4);
    }

    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
        // This overwrites any earlier JSON, so the string written always matches the current item.
        this.notificationJson = NotificationConverter.toJson(this.notification);
        cp.put(StringDecoder._se_v1("").intern(), this.notificationJson);
    }

    /**
     * 获取状态栏消息
     *
     * @return InsideNotificationItem
     */
    public final InsideNotificationItem getNotification() {
        return this.notification;
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
        this.notificationJson = cp.getString(StringDecoder._se_v1("").intern());
        // super.decode has already run at this point, so getMessageId holds the decoded id to copy
        // onto the item.
        if (!TextUtils.isEmpty(this.notificationJson)) {
            this.notification = NotificationConverter.fromJson(this.notificationJson);
            if (this.notification != null) {
                this.notification.setMsgId(getMessageId());
            }
        }
    }

    /**
     * 获取通知内容
     *
     * @return 获取内容
     */
    public final String getNotificationJson() {
        // With no stored JSON, it converts the item when asked; if there is no item either, it
        // returns null.
        if (TextUtils.isEmpty(this.notificationJson)) {
            InsideNotificationItem insideNotificationItem = this.notification;
            if (insideNotificationItem == null) {
                return null;
            }
            return NotificationConverter.toJson(insideNotificationItem);
        }
        return this.notificationJson;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
