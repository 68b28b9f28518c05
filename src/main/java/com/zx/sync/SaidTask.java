/*
 * Forwards stored identifiers and a callback to the SaidClient returned by SdkCore.getHelper. If
 * the lookup or the call throws, a non-null callback receives onFailed with code 10000 and the
 * throwable's message, and the error goes to ErrorReporter; nothing escapes run.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.sdk.api.SAIDCallback;

public class SaidTask implements Runnable {
   public final SAIDCallback callback;
   public final String channel;
   public final String appSecret;
   public final String appKey;
   public final String version;
   public final String oaid;
   public final String imei;

   public SaidTask(SdkCore core, String appKey, String appSecret, String channel, String imei, String oaid, String version, SAIDCallback callback) {
      this.appKey = appKey;
      this.appSecret = appSecret;
      this.channel = channel;
      this.imei = imei;
      this.oaid = oaid;
      this.version = version;
      this.callback = callback;
   }

   @Override
   public void run() {
      try {
         // getHelper throws when PermissionManager is shut down or not initialized, so those
         // states also take the failure path below.
         SdkCore.getHelper().a(this.appKey, this.appSecret, this.channel, this.imei, this.oaid, this.version, this.callback);
      } catch (Throwable error) {
         SAIDCallback callback = this.callback;
         if (callback != null) {
            callback.onFailed(10000, error.getMessage());
         }

         ErrorReporter.report(error, MessageBuilder.create(StringDecoder._se_v1("").intern()));
      }

   }
}
