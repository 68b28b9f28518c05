package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class CountPairCommand extends ValueCommand {
   private int retryCount = -1;
   private int interval = -1;

   public CountPairCommand() {
      super(2016);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.retryCount);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.interval);
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      // Absent entries read as 1 here, while a fresh instance holds -1 in both fields, so reading
      // from a bundle without these keys turns -1 into 1.
      this.retryCount = bundle.getInt(StringDecoder._se_v1("").intern(), 1);
      this.interval = bundle.getInt(StringDecoder._se_v1("").intern(), 1);
   }

   public final int getInterval() {
      return this.interval;
   }
}
