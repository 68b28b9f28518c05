package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandBundle;

public final class StringCommand extends Command {
   private String content;

   public StringCommand() {
      super(2013);
   }

   public StringCommand(String content) {
      // Delegates to the no-argument constructor so the type is fixed at 2013 before the content
      // is assigned.
      this();
      this.content = content;
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      bundle.putString(StringDecoder._se_v1("").intern(), this.content);
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      this.content = bundle.getString(StringDecoder._se_v1("").intern());
   }
}
