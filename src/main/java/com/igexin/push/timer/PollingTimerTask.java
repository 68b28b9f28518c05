/*
 * Polls on a long timer and, when the push connection is down while everything else is ready,
 * starts a quick reconnect. The first startPolling() call dispatches the task to the TaskExecutor,
 * and every call reschedules it to the server-configured poll interval. Each run reschedules
 * itself first, then checks the PushConfig flags. If a reconnect is needed, it switches the client
 * manager to a TimeoutCalculator, sets a 100 ms reconnect delay, and triggers the network
 * watchdog.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.handler.IntervalProvider;
import com.igexin.push.handler.PushClientManager;
import com.igexin.push.handler.TimeoutCalculator;
import com.igexin.push.util.PushSystemUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTimer {
   public static final int TYPE = 20160629;
   private static final String TAG = "PollingTimerTask";
   public static final long INTERVAL_WEEK_MS = 604800000L;
   private long pollIntervalMs;
   /**
    * Guards the dispatch so the task is handed to the executor at most once, however often
    * startPolling() is called.
    */
   private AtomicBoolean scheduled;

   public PollingTimerTask() {
      // Starts with a one-week interval until startPolling() shortens it to the poll interval.
      super(INTERVAL_WEEK_MS, (byte) 0);
      this.pollIntervalMs = ServerConfig.POLL_INTERVAL_MS;
      this.scheduled = new AtomicBoolean(false);
      this.repeating = true;
   }

   private void schedule(long delayMs) {
      this.reschedule(delayMs, TimeUnit.MILLISECONDS);
   }

   private static PollingTimerTask instance() {
      return PollingTimerTask.InstanceHolder.getInstance();
   }

   @Override
   public final int getType() {
      return TYPE;
   }

   public final void startPolling() {
      if(!this.scheduled.getAndSet(true)) {
         TaskExecutor.getInstance().dispatchTask(this, false, true);
      }

      this.schedule(this.pollIntervalMs);
   }

   @Override
   public final void execute() {
      // Rescheduled before the checks, so the next poll is already set whatever the checks decide.
      this.reschedule(this.pollIntervalMs, TimeUnit.MILLISECONDS);
      if(!PushConfig.connected && PushConfig.networkAvailable && PushConfig.initialized && PushConfig.pushEnabled && PushSystemUtils.isExpired()) {
         Object[] args = new Object[0];
         LogHelper.logFile(StringDecoder._se_v1("").intern(), args);
         PushClientManager manager = PushClientManager.Holder.getInstance();
         if(manager.active) {
            IntervalProvider provider = manager.intervalProvider;
            // The provider is replaced only when the manager is active and has a provider of some
            // other type; a null provider is left as it is.
            if(provider != null && !(provider instanceof TimeoutCalculator)) {
               manager.intervalProvider = new TimeoutCalculator();
            }
         }

         PushConfig.setReconnectDelay(100L);
         NetworkWatchdogTimer.getInstance().schedule(PushConfig.checkIntervalMs);
      }

   }

   /**
    * Pushes the next run back a full week, overriding the poll interval until startPolling() is
    * called again.
    */
   public final void scheduleWeekly() {
      this.reschedule(INTERVAL_WEEK_MS, TimeUnit.MILLISECONDS);
   }

   /**
    * The instance is created when this holder class is first loaded, which the JVM does once under
    * its class-initialization lock.
    */
   public static final class InstanceHolder {
      private static final PollingTimerTask INSTANCE = new PollingTimerTask();

      private InstanceHolder() {
      }

      public static PollingTimerTask getInstance() {
         return INSTANCE;
      }
   }
}
