package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class StringListCommand extends ValueCommand {
   private ArrayList<String> items;

   public StringListCommand() {
      super(8);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putStringList(StringDecoder._se_v1("").intern(), this.items);
   }

   /**
    * Returns the list object held by the command, so a caller's changes to it show up in the next
    * writeTo.
    */
   public final ArrayList<String> getItems() {
      return this.items;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      this.items = bundle.getStringList(StringDecoder._se_v1("").intern());
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
