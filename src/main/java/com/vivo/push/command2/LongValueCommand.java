/*
 * Adds a time value and an int flag to the MessageIdCommand fields. Because encode and decode call
 * super first, these two come after the inherited label, code, session key and message id.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;

public final class LongValueCommand extends MessageIdCommand {
    private int flag;
    /**
     * -1 means no time has been set, and getTimeString checks for that value.
     */
    private long time = -1L;

    /**
     * 构造函数
     */
    public LongValueCommand() {
        super(20);
    }

    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
        cp.put(StringDecoder._se_v1("").intern(), this.time);
        cp.put(StringDecoder._se_v1("").intern(), this.flag);
    }

    /**
     * 获取时间
     */
    public final long getTime() {
        return this.time;
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
        // The current value is passed as the second argument, so a missing key leaves time at -1.
        this.time = cp.getLong(StringDecoder._se_v1("").intern(), this.time);
        this.flag = cp.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getTimeString() {
        // For example, a time of 1500 returns "1500", while the unset value -1 returns null.
        if (this.time != -1L) {
            return String.valueOf(this.time);
        }
        return null;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
