package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class ClientStateCommand extends PushCommand {
   private boolean enabled = false;
   private String token;
   private String clientId;
   private String appKey;
   private String secret;

   public ClientStateCommand(boolean flag, String targetName) {
      // Example: new ClientStateCommand(true, name) gets type 2006, and passing false gives 2007.
      super(flag?2006:2007, targetName);
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putString(StringDecoder._se_v1("").intern(), this.token);
      bundle.putLong(StringDecoder._se_v1("").intern(), 323L);
      bundle.putString(StringDecoder._se_v1("").intern(), this.clientId);
      bundle.putString(StringDecoder._se_v1("").intern(), this.appKey);
      bundle.putString(StringDecoder._se_v1("").intern(), this.secret);
   }

   /**
    * After this call, writeTo puts a null client id into the bundle.
    */
   public final void clearClientId() {
      this.clientId = null;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      this.token = bundle.getString(StringDecoder._se_v1("").intern());
      this.clientId = bundle.getString(StringDecoder._se_v1("").intern());
      this.appKey = bundle.getString(StringDecoder._se_v1("").intern());
      this.secret = bundle.getString(StringDecoder._se_v1("").intern());
   }

   public final void clearAppKey() {
      this.appKey = null;
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern() + super.getCommand();
   }
}
