/*
 * Carries two string lists, tags and aliases, after the ValueCommand label and code, under a
 * command type chosen by the caller. Both lists stay null until decode fills them.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class    : 设置标签交互命令
 */
public final class StringListCommand2 extends ValueCommand {
    private ArrayList<String> tags = null;
    private ArrayList<String> aliases = null;

    public StringListCommand2(int commandType) {
        super(commandType);
    }

    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
        // The lists are written in the same order decode reads them: tags first, then aliases.
        cp.put(StringDecoder._se_v1("").intern(), this.tags);

        cp.put(StringDecoder._se_v1("").intern(), this.aliases);
    }

    /**
     * 获取服务器返回的标签列表
     *
     * @return ArrayList<String>
     */
    public final ArrayList<String> getTags() {
        // This returns the stored list itself, so changes the caller makes show up in this
        // command.
        return this.tags;
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
        this.tags = cp.getStringList(StringDecoder._se_v1("").intern());

        this.aliases = cp.getStringList(StringDecoder._se_v1("").intern());
    }

    /**
     * 获取服务器返回的别名列表
     *
     * @return List<String>
     */
    public final List<String> getAliases() {
        // This returns the same list object that decode stored, typed as a List.
        return this.aliases;
    }


    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
