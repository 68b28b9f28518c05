/*
 * Raises InterruptedIOException when the current thread was interrupted or an optional nanosecond
 * deadline has passed; NONE never throws.
 */
package com.meizu.cloud.pushsdk.io.util;

import apkmanager.stringen.v1.H299b8be0;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Timeout {
   public static final Timeout NONE = new Timeout() {
      @Override
      public void throwIfReached() {
      }
   };
   private boolean hasDeadline;
   private long deadlineNanos;

   public void throwIfReached() throws IOException {
      // Thread.interrupted() also clears the thread's interrupt flag.
      if(Thread.interrupted()) {
         throw new InterruptedIOException(H299b8be0._se_v1("").intern());
      } else if(this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0L) {
         throw new InterruptedIOException(H299b8be0._se_v1("").intern());
      }
   }
}
