package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class SimpleCommand extends ValueCommand {
   public SimpleCommand() {
      super(9);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
