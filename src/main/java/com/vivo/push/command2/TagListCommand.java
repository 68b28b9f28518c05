package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class TagListCommand extends PushCommand {
   private ArrayList<String> tags;

   public TagListCommand(boolean flag, String targetName, ArrayList<String> tags) {
      super(flag?2002:2003, targetName);
      // The list passed in is kept by reference, not copied, so the caller's later edits reach
      // writeTo.
      this.tags = tags;
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putStringList(StringDecoder._se_v1("").intern(), this.tags);
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      this.tags = bundle.getStringList(StringDecoder._se_v1("").intern());
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern() + super.getCommand();
   }
}
