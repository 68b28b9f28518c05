package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class IntPairCommand extends ValueCommand {
   private int major = -1;
   private int minor = -1;

   public IntPairCommand() {
      super(12);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.major);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.minor);
   }

   public final int getMajor() {
      return this.major;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      // Passing the current field as the default keeps the prior value when a key is missing, so a
      // fresh instance read from a bundle without these keys keeps -1 for both.
      this.major = bundle.getInt(StringDecoder._se_v1("").intern(), this.major);
      this.minor = bundle.getInt(StringDecoder._se_v1("").intern(), this.minor);
   }

   public final int getMinor() {
      return this.minor;
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
