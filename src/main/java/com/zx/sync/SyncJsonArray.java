/*
 * Subclasses JSONArray so that the overridden put, remove, getString and toString methods and two
 * helpers lock on the instance. indexOfPrefix finds the first element whose string starts with a
 * prefix, and removeFirst drops elements from the front. Methods not overridden here, such as
 * length and get, take no lock.
 */
package com.zx.sync;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncJsonArray extends JSONArray {
   public SyncJsonArray() {
   }

   public SyncJsonArray(String json) throws JSONException {
      super(json);
   }

   /**
    * Returns -1 for a null or empty prefix or when no element matches; holding the lock keeps
    * length and each getString consistent during the scan.
    */
   public int indexOfPrefix(String prefix) throws JSONException {
      synchronized(this) {
         if (!TextUtils.isEmpty(prefix)) {
            for(int i = 0; i < this.length(); ++i) {
               if (super.getString(i).startsWith(prefix)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   @Override
   public synchronized JSONArray put(int index, Object value) throws JSONException {
      return super.put(index, value);
   }

   @Override
   public synchronized JSONArray put(Object value) {
      return super.put(value);
   }

   @Override
   public synchronized JSONArray put(boolean value) {
      return super.put(value);
   }

   /**
    * Each step removes index 0 and logs the step number, so count 3 on [a, b, c, d] leaves [d].
    */
   public synchronized void removeFirst(int count) {
      for(int i = 0; i < count; ++i) {
         super.remove(0);
         LogHelper.logWarning(StringDecoder._se_v1("").intern() + i);
      }

   }

   @Override
   public synchronized Object remove(int index) {
      return super.remove(index);
   }

   @Override
   public synchronized String getString(int index) throws JSONException {
      return super.getString(index);
   }

   @Override
   public synchronized String toString() {
      return super.toString();
   }
}
