/*
 * Guards SDK entry points with two conditions: the static initialized flag, set by start, and
 * PermissionManager state, checked by getHelper. start schedules a background job that loads
 * ClientState from storage and then starts the SaidClient module. A load failure or a submission
 * failure resets the flag so start can run again. getInstance returns the singleton only once
 * start has set the flag.
 */
package com.zx.sync;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.module.annotation.Java2C;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkCore {
   public static final AtomicBoolean initialized = new AtomicBoolean(false);

   public static final class Holder {
      public static final SdkCore INSTANCE = new SdkCore();
   }

   @Java2C.Method2C
   public native String a(String first, String second) throws Throwable;

   /**
    * Shutdown is checked before initialization, so a shut-down manager reports that even if it was
    * initialized.
    */
   public static SaidClient getHelper() {
      PermissionManager permissionManager = PermissionManager.Holder.INSTANCE;
      if (permissionManager.isShutdown()) {
         throw new RuntimeException(StringDecoder._se_v1("").intern());
      } else if (!permissionManager.isInitialized()) {
         throw new RuntimeException(StringDecoder._se_v1("").intern());
      } else {
         return SaidClient.SingletonHolder.instance;
      }
   }

   public static void start(final Context context) {
      try {
         // getAndSet lets only the first caller schedule the job; later callers return at once,
         // even while that job is still running.
         if (initialized.getAndSet(true)) {
            return;
         }

         ThreadPools.Holder.INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  ClientState.loadFromStorage(context);

                  try {
                     // A module start failure is only logged and leaves initialized true, unlike a
                     // load failure.
                     SdkCore.getHelper().startModule();
                  } catch (Throwable moduleError) {
                     Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + moduleError.getMessage());
                  }
               } catch (Throwable loadError) {
                  ErrorReporter.report(loadError, MessageBuilder.create(StringDecoder._se_v1("").intern()));
                  SdkCore.initialized.set(false);
               }
            }
         });
      } catch (Throwable error) {
         initialized.set(false);
         LogHelper.logError(StringDecoder._se_v1("").intern() + error);
      }
   }

   /**
    * The flag is set before the background load finishes, so this can succeed while ClientState is
    * still loading.
    */
   public static final SdkCore getInstance() {
      if (!initialized.get()) {
         throw new IllegalStateException(StringDecoder._se_v1("").intern());
      } else {
         return SdkCore.Holder.INSTANCE;
      }
   }
}
