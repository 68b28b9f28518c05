/*
 * Appends one event holding an integer type and a string payload to the owner's pendingQueue,
 * dropping it if ten or more entries are already queued. Once ClientState.loaded is true, it also
 * serializes the whole queue and saves it in store slot 321; any throwable is logged, not
 * rethrown.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class EventWriteTask implements Runnable {
   public final LogBuffer owner;
   public final int eventType;
   public final String payload;

   public EventWriteTask(LogBuffer owner, int eventType, String payload) {
      this.owner = owner;
      this.eventType = eventType;
      this.payload = payload;
   }

   @Override
   public void run() {
      try {
         // Over the cap, the event is discarded and only the current length is logged.
         if (this.owner.pendingQueue.length() >= 10) {
            LogHelper.logVerbose(StringDecoder._se_v1("").intern() + this.owner.pendingQueue.length());
            return;
         }

         JSONObject event = new JSONObject();
         event.put(StringDecoder._se_v1("").intern(), this.eventType);
         event.put(StringDecoder._se_v1("").intern(), this.payload);
         this.owner.pendingQueue.put(event);
         LogHelper.logVerbose(StringDecoder._se_v1("").intern() + event);
         if (ClientState.loaded) {
            LogHelper.logVerbose(StringDecoder._se_v1("").intern() + this.owner.pendingQueue.toString());
            PreferenceStore store = StorageManager.Holder.instance.store;
            // The entire queue is serialized on every call, so each save carries every queued
            // event, not just the new one.
            String queue = this.owner.pendingQueue.toString();
            store.saveValue(321, queue, true);
         }
      } catch (Throwable error) {
         LogHelper.logThrowable(error);
      }

   }
}
