/*
 * Wraps one alias string as a command of type 2008. encode writes it to a CommandParcel under one
 * key, and decode reads it back from that same key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandParcel;

public final class AliasCommand2 extends Command {
    private String alias;

    /**
     * 构造函数
     *
     */
    public AliasCommand2() {
        super(2008);
    }

    public AliasCommand2(String alias) {
        this();
        this.alias = alias;
    }

    @Override
    public final void encode(CommandParcel cp) {
        cp.put(StringDecoder._se_v1("").intern(), this.alias);
    }

    @Override
    public final void decode(CommandParcel cp) {
        this.alias = cp.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        // The text returned here does not depend on alias.
        return StringDecoder._se_v1("").intern();
    }
}
