package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class TripleStringCommand extends ValueCommand {
   private String first;
   private String second;
   private String third;

   /**
    * Unlike the other ValueCommand subclasses here, the type is not fixed, so one class can serve
    * several command codes.
    */
   public TripleStringCommand(int commandType) {
      super(commandType);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putString(StringDecoder._se_v1("").intern(), this.first);
      bundle.putString(StringDecoder._se_v1("").intern(), this.second);
      bundle.putString(StringDecoder._se_v1("").intern(), this.third);
   }

   public final String getFirst() {
      return this.first;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      // Values set before readFrom are replaced by what the bundle returns, since each field is
      // assigned whether or not its key is present.
      this.first = bundle.getString(StringDecoder._se_v1("").intern());
      this.second = bundle.getString(StringDecoder._se_v1("").intern());
      this.third = bundle.getString(StringDecoder._se_v1("").intern());
   }

   public final String getThird() {
      return this.third;
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
