/*
 * Defines a command with type 2001 that carries no fields. Its writeTo and readFrom leave the
 * bundle untouched, so only the type identifies it.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandBundle;

public final class AckCommand extends Command {
   public AckCommand() {
      super(2001);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
