package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandBundle;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.LogUtil;

public class PushCommand extends Command {
   private int commandType;
   private String payload;
   /**
    * Starts at -1 and is assigned only by readFrom; no getter exposes it.
    */
   private long timestamp = -1L;
   /**
    * -1 marks an unresolved code. resolveResultCode fills it in, and readFrom overwrites it with
    * the bundle value, defaulting to 0.
    */
   private int resultCode = -1;
   private String packageName = null;
   private String targetName;

   public PushCommand(int commandType, String targetName) {
      super(commandType);
      this.targetName = targetName;
   }

   // Resolved once; falls back to the default target when none was given.
   public final int resolveResultCode(Context context) {
      String target;
      if(this.resultCode == -1) {
         target = this.targetName;
         // When the target name is empty, a message is logged and getDefaultTarget supplies a
         // target. If that is empty too, -1 is returned without caching, so later calls try again.
         if(TextUtils.isEmpty(target)) {
            String message = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            LogUtil.log(tag, message);
            target = this.getDefaultTarget();
            if(TextUtils.isEmpty(target)) {
               LogUtil.log(tag, StringDecoder._se_v1("").intern());
               return -1;
            }
         }

         // The state for the target becomes the code, but any non-empty payload forces it to 2
         // instead; for example, state 0 with a payload set gives 2.
         this.resultCode = ConfigUtil.getState(context, target);
         if(!TextUtils.isEmpty(this.payload)) {
            this.resultCode = 2;
         }
      }

      return this.resultCode;
   }

   public final void setCommandType(int commandType) {
      this.commandType = commandType;
   }

   public final void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   @Override
   public void writeTo(CommandBundle bundle) {
      bundle.putString(StringDecoder._se_v1("").intern(), this.packageName);
      bundle.putString(StringDecoder._se_v1("").intern(), this.targetName);
      // A constant 323 is written under this key, not the timestamp field.
      bundle.putLong(StringDecoder._se_v1("").intern(), 323L);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.resultCode);
      // The payload entry is skipped when empty, so the bundle then has no key for it.
      if(!TextUtils.isEmpty(this.payload)) {
         bundle.putString(StringDecoder._se_v1("").intern(), this.payload);
      }

   }

   @Override
   public void readFrom(CommandBundle bundle) {
      this.packageName = bundle.getString(StringDecoder._se_v1("").intern());
      this.targetName = bundle.getString(StringDecoder._se_v1("").intern());
      // Missing timestamp and result code entries become 0, not the -1 a new instance starts with.
      this.timestamp = bundle.getLong(StringDecoder._se_v1("").intern(), 0L);
      this.resultCode = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
      this.payload = bundle.getString(StringDecoder._se_v1("").intern());
   }

   public final int getCommandType() {
      return this.commandType;
   }

   public final void clearPayload() {
      this.payload = null;
   }

   public final String getPackageName() {
      return this.packageName;
   }

   @Override
   public String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
