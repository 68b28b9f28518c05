/*
 * Periodically checks whether the push connection needs to be brought back and schedules itself
 * again. execute() reads the network state into PushConfig and compares the shared flags. When the
 * network is up, the SDK is initialized and enabled but not connected, and PushSystemUtils reports
 * expiry, it refreshes the session and waits 30 minutes. When no client id exists yet and the
 * deadline has not passed, it retries after 15 minutes. Otherwise it rechecks after 20 minutes. A
 * counter of runs that come in quick succession can force a fresh session id.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.SessionIdTask;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.util.PushSystemUtils;

import java.util.concurrent.TimeUnit;

public final class NetworkWatchdogTimer extends BaseTimer {
   public static final int TYPE = -2147483641;
   private static final String EMPTY = "";
   /**
    * Wall-clock time of the last refresh, used to detect runs less than 2.5 seconds apart.
    */
   private long startTime;
   private static NetworkWatchdogTimer instance;
   /**
    * Elapsed-realtime stamp of the last session reset; it is monotonic, so wall-clock changes do
    * not affect the 72-second window.
    */
   public long lastElapsed;

   private NetworkWatchdogTimer() {
      // The initial interval is 20 minutes, the same as the fallback delay in execute().
      super(1200000L, (byte) 0);
      this.repeating = true;
      this.startTime = System.currentTimeMillis();
      this.lastElapsed = SystemClock.elapsedRealtime();
   }

   private void setLastElapsed(long elapsed) {
      this.lastElapsed = elapsed;
   }

   /**
    * Lazily creates the single instance; the method is synchronized, so concurrent first calls
    * share one object.
    */
   public static synchronized NetworkWatchdogTimer getInstance() {
      if(instance == null) {
         instance = new NetworkWatchdogTimer();
      }

      return instance;
   }

   // puts the watchdog on the scheduler at its default interval
   public final void start() {
      this.scheduleDefault();
   }

   private void scheduleDefault() {
      this.schedule(PushConfig.checkIntervalMs);
   }

   /**
    * Replaces any pending run with a new one after the given delay, and logs the delay to file.
    */
   public final void schedule(long delayMs) {
      LogHelper.logFile((new StringBuilder(StringDecoder._se_v1("").intern())).append(String.valueOf(delayMs)).toString(), new Object[0]);
      this.reschedule(delayMs, TimeUnit.MILLISECONDS);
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
   }

   @Override
   public final void execute() {
      // Calls initSdkModules() first so that the PushConfig flags read below are populated.
      PushActionHandler.getInstance();
      PushActionHandler.initSdkModules();
      boolean expired = PushSystemUtils.isExpired();
      PushConfig.networkAvailable = PushSystemUtils.isNetworkConnected();
      StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
      LogHelper.logFile(message.append(PushConfig.networkAvailable).append(StringDecoder._se_v1("").intern()).append(PushConfig.connected).append(StringDecoder._se_v1("").intern()).append(PushConfig.initialized).append(StringDecoder._se_v1("").intern()).append(PushConfig.pushEnabled).append(StringDecoder._se_v1("").intern()).append(expired).toString(), new Object[0]);
      if(PushConfig.networkAvailable && PushConfig.initialized && PushConfig.pushEnabled && !PushConfig.connected && expired) {
         // Without a client id, and while the deadline has not passed, a refresh is not attempted;
         // the check is only pushed back 15 minutes.
         if(!PushSystemUtils.isPastDeadline() && TextUtils.isEmpty(PushConfig.clientId)) {
            this.reschedule(900000L, TimeUnit.MILLISECONDS);
            LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         } else {
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            long now = System.currentTimeMillis();
            long last = this.startTime;
            // Runs less than 2.5 seconds after the previous refresh are counted; in this class the
            // count is reset only by the session reset below.
            if(now - last < 2500L) {
               ++PushConfig.rapidRunCount;
            }

            // Too many rapid reruns shortly after the last reset: start a new session.
            if(PushConfig.rapidRunCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastElapsed) < 72000.0D) {
               PushDbStore.getInstance();
               LogHelper.logFile(PushDbStore.TAG + StringDecoder._se_v1("").intern() + PushConfig.clientId, new Object[0]);
               // The session id is cleared before generateSessionId(), then the new value is read
               // back from PushConfig and persisted by a SessionIdTask.
               PushConfig.sessionId = null;
               PushDbStore.generateSessionId();
               PushDbStore store = PushDbStore.getInstance();
               String sessionId = PushConfig.sessionId;
               TaskExecutor.getInstance().dispatchTask(new SessionIdTask(store, sessionId), false, true);
               PushDbStore.getInstance().resetAndSync();
               PushConfig.rapidRunCount = 0;
               // For example, with 31 counted rapid runs and a reset 50 seconds ago, this branch
               // runs again; after 72 seconds it does not.
               getInstance().setLastElapsed(SystemClock.elapsedRealtime());
            }

            this.startTime = System.currentTimeMillis();
            SessionManager.getInstance();
            SessionManager.refresh();
            this.reschedule(1800000L, TimeUnit.MILLISECONDS);
         }
      } else {
         LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         this.reschedule(1200000L, TimeUnit.MILLISECONDS);
      }

   }
}
