/*
 * Sets or deletes a list of tags for a named target. The constructor picks type 2004 for set and
 * 2005 for delete, and it passes the target name to PushCommand. The PushCommand fields are
 * written and read before the tag list.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class    : 标签指令对象
 */
public final class TopicsCommand extends PushCommand {
    private ArrayList<String> tags;

    /**
     * 构造函数
     *
     * @param isSet 是否是设置操作，否则是删除操作
     * @param targetName 目标名称
     * @param tags 标签列表
     */
    public TopicsCommand(boolean isSet, String targetName, ArrayList<String> tags) {
        super(isSet ? 2004 : 2005, targetName);
        this.tags = tags;
    }

    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
        // ArrayList implements Serializable, so this cast cannot fail, even when the list is null.
        cp.put(StringDecoder._se_v1("").intern(), (Serializable) this.tags);
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
        // The tags are read back as a string list from the same key used in encode.
        this.tags = cp.getStringList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
