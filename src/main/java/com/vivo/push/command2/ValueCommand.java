/*
 * Base class for commands that carry a label string and an int code. Subclasses call encode and
 * decode here first, so these two values are written and read before a subclass's own fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandParcel;

/**
 * 带Value的命令
 */
public class ValueCommand extends Command {
    /**
     * 返回消息的标签
     */
    private String label = null;
    /**
     * 返回消息的值
     */
    private int code = 0;


    /**
     * 构造函数
     *
     * @param type 返回消息的类型
     */
    public ValueCommand(int type) {
        super(type);
    }

    @Override
    public void encode(CommandParcel cp) {
        cp.put(StringDecoder._se_v1("").intern(), this.label);
        cp.put(StringDecoder._se_v1("").intern(), this.code);
    }

    @Override
    public void decode(CommandParcel cp) {
        this.label = cp.getString(StringDecoder._se_v1("").intern());
        // The current code, which is 0 unless already set, is the fallback when the key is
        // missing.
        this.code = cp.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    /**
     * 获取标签
     *
     * @return 获取标签
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * 获取码值
     *
     * @return 获取码值
     */
    public final int getCode() {
        return this.code;
    }



    @Override
    public String toString() {
        // The returned text does not include the label or the code.
        return StringDecoder._se_v1("").intern();
    }
}
