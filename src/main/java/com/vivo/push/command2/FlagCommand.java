package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandBundle;

public final class FlagCommand extends Command {
   private boolean flag;

   @Override
   public final void writeTo(CommandBundle bundle) {
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
   }

   public final boolean isFlag() {
      return this.flag;
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }

   /**
    * Protected access on this final class means only code in this package can create instances.
    */
   protected FlagCommand() {
      super(0);
   }
}
