package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;

import java.util.concurrent.TimeUnit;

public final class ReconnectTimer extends BaseTimer {
   public static final int TYPE = -2147483642;
   private static final String EMPTY = "";
   private static ReconnectTimer instance;

   public ReconnectTimer() {
      super(PushConfig.heartbeatDelay, (byte) 0);
      this.repeating = true;
   }

   public static ReconnectTimer getInstance() {
      if(instance == null) {
         instance = new ReconnectTimer();
      }

      return instance;
   }

   private static void noop() {
   }

   @Override
   public final int getType() {
      return TYPE;
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(!this.stopped) {
         this.schedule();
      }

   }

   @Override
   public final void execute() {
      PushActionHandler.getInstance();
      PushActionHandler.initSdkModules();
      PushConfig.lastReconnectTime = System.currentTimeMillis();
      if(PushConfig.connected) {
         System.currentTimeMillis();
         LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         PushActionHandler.getInstance();
         PushActionHandler.sendHeartbeat();
      } else {
         LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         this.schedule();
      }
   }

   public final void schedule() {
      this.schedule(PushConfig.heartbeatDelay);
   }

   public final void schedule(long delayMs) {
      this.reschedule(delayMs, TimeUnit.MILLISECONDS);
   }
}
