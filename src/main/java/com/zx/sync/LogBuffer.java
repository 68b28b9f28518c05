/*
 * Holds two in-memory JSON queues shared through the Holder singleton: eventQueue, filled by
 * recordEvent, and pendingQueue, filled by EventWriteTask. recordEvent pushes work onto the shared
 * task executor, where each event is timestamped, appended while fewer than 100 are queued and,
 * once ClientState.loaded is true, the whole queue is saved in store slot 23. mergeLimited builds
 * a size-capped concatenation of two arrays.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogBuffer {
   public JSONArray eventQueue = new JSONArray();
   public JSONArray pendingQueue = new JSONArray();

   public static final class Holder {
      public static final LogBuffer INSTANCE = new LogBuffer();
   }

   /**
    * Copies elements of first, then of second, into a new array until limit elements are present;
    * inputs are not modified. First of 3, second of 4 and limit 5 give all of first plus second's
    * first two; a limit of 0 or less gives an empty array.
    */
   public final JSONArray mergeLimited(JSONArray first, JSONArray second, int limit) throws JSONException {
      JSONArray merged = new JSONArray();
      int i = 0;
      int j;

      while(true) {
         if (i >= first.length()) {
            for(j = 0; j < second.length(); ++j) {
               if (merged.length() >= limit) {
                  break;
               }

               merged.put(second.get(j));
            }

            return merged;
         }

         // Hitting the limit inside first exits to the second loop, whose own limit check then
         // stops it at once.
         if (merged.length() >= limit) {
            break;
         }

         merged.put(first.get(i));
         ++i;
      }

      j = 0;

      while(true) {
         if (j >= second.length() || merged.length() >= limit) {
            break;
         }

         merged.put(second.get(j));
         ++j;
      }

      return merged;
   }

   /**
    * Any throwable from handing the task to the executor is logged and swallowed, so callers never
    * see a submission failure.
    */
   public final void execute(Runnable runnable) {
      try {
         ThreadPools.Holder.INSTANCE.taskExecutor.execute(runnable);
      } catch (Throwable error) {
         LogHelper.logThrowable(error);
      }

   }

   /**
    * Returns at once; the three strings are captured and the event is built later on the executor
    * thread, so its timestamp is taken at run time, not call time.
    */
   public void recordEvent(final String first, final String second, final String third) {
      try {
         this.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  // At 100 queued events, new ones are dropped and only the count is logged.
                  if (LogBuffer.this.eventQueue.length() >= 100) {
                     LogHelper.logVerbose(StringDecoder._se_v1("").intern() + LogBuffer.this.eventQueue.length());
                     return;
                  }

                  long currentTimeMillis = System.currentTimeMillis();
                  JSONObject event = new JSONObject();
                  event.put(StringDecoder._se_v1("").intern(), currentTimeMillis);
                  event.put(StringDecoder._se_v1("").intern(), first);
                  event.put(StringDecoder._se_v1("").intern(), second);
                  event.put(StringDecoder._se_v1("").intern(), third);
                  LogBuffer.this.eventQueue.put(event);
                  LogHelper.logVerbose(StringDecoder._se_v1("").intern() + event.toString());
                  // Until ClientState.loaded is true, events stay only in memory.
                  if (ClientState.loaded) {
                     LogHelper.logVerbose(StringDecoder._se_v1("").intern() + LogBuffer.this.eventQueue.toString());
                     PreferenceStore store = StorageManager.Holder.instance.store;
                     String queue = LogBuffer.this.eventQueue.toString();
                     store.saveValue(23, queue, true);
                  }
               } catch (Throwable error) {
                  LogHelper.logThrowable(error);
               }

            }
         });
      } catch (Throwable error) {
         LogHelper.logThrowable(error);
      }

   }
}
