package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class AliasCommand extends ValueCommand {
   private int mode = 0;
   private String alias;
   private boolean enabled = false;

   public AliasCommand() {
      super(7);
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public final void writeTo(CommandBundle bundle) {
      super.writeTo(bundle);
      bundle.putString(StringDecoder._se_v1("").intern(), this.alias);
      bundle.putInt(StringDecoder._se_v1("").intern(), this.mode);
      bundle.putBoolean(StringDecoder._se_v1("").intern(), this.enabled);
   }

   public final String getAlias() {
      return this.alias;
   }

   @Override
   public final void readFrom(CommandBundle bundle) {
      super.readFrom(bundle);
      this.alias = bundle.getString(StringDecoder._se_v1("").intern());
      // A missing mode entry defaults to 0, the same value the field starts with.
      this.mode = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
      // Unlike mode, no default is passed here, so the bundle's getBoolean decides the value when
      // the key is absent.
      this.enabled = bundle.getBoolean(StringDecoder._se_v1("").intern());
   }

   public final int getMode() {
      return this.mode;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public final String toString() {
      return StringDecoder._se_v1("").intern();
   }
}
