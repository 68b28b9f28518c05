/*
 * A reply command of type 2011 that holds one int result, written and read under a single key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandParcel;

/**
 * Class    : 结果返回指令对象
 */
public final class ResultCommand extends Command {
    private int result = 0;

    /**
     * 构造函数
     */
    public ResultCommand() {
        super(2011);
    }

    @Override
    public final void encode(CommandParcel cp) {
        cp.put(StringDecoder._se_v1("").intern(), this.result);
    }

    @Override
    public final boolean isResponse() {
        // This overrides the base check so that this command always counts as a response.
        return true;
    }

    /**
     * 获取结果
     */
    public final int getResult() {
        return this.result;
    }

    @Override
    public final void decode(CommandParcel cp) {
        // A missing value decodes as 0, the same as the field default.
        this.result = cp.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
