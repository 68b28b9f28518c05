/*
 * A command of type 6 with no fields of its own. encode and decode only pass through to
 * ValueCommand, so it carries just the label and the code.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandParcel;

public final class SimpleCommand2 extends ValueCommand {
    /**
     * 构造函数
     */
    public SimpleCommand2() {
        super(6);
    }


    @Override
    public final void encode(CommandParcel cp) {
        super.encode(cp);
    }

    @Override
    public final void decode(CommandParcel cp) {
        super.decode(cp);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
