/*
 * Chooses how long to wait before the next reconnect attempt. Each call first refreshes
 * PushConfig.networkAvailable and logs the push, init, expiry and network flags. When all four
 * conditions hold, it grows the shared PushConfig.reconnectInterval and returns it, so repeated
 * calls keep backing off. Otherwise it returns the 1200000 ms ceiling and leaves the stored
 * interval unchanged.
 */
package com.igexin.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushSystemUtils;

public final class TimeoutCalculator
  implements IntervalProvider
{
  public static final String EMPTY = "";

  @Override
  public final long nextInterval()
  {
    boolean expired = PushSystemUtils.isExpired();
    // The flag is written before the check below, so this decision and later
    // PushMessageFactory.create calls see the current connectivity.
    PushConfig.networkAvailable = PushSystemUtils.isNetworkConnected();
    LogHelper.logFile(StringDecoder._se_v1("").intern() + PushConfig.pushEnabled + StringDecoder._se_v1("").intern() + PushConfig.initialized + StringDecoder._se_v1("").intern() + expired + StringDecoder._se_v1("").intern() + PushConfig.networkAvailable, new Object[0]);
    if ((PushConfig.networkAvailable) && (PushConfig.pushEnabled) && (PushConfig.initialized) && (expired))
    {
      // The delay grows in steps that depend on its current value and is capped at 1200000 ms.
      long delay = PushConfig.reconnectInterval;
      // Worked steps: 0 or negative becomes 1, 200 becomes 350, 5000 becomes 5500, 29900 becomes
      // 31400, and 31400 becomes 151400.
      if (delay <= 0L)
        delay = 1L;
      else if (delay <= 300L)
        delay += 150L;
      else if (delay <= 10000L)
        delay += 500L;
      else if (delay <= 30000L)
        delay += 1500L;
      else
        delay += 120000L;
      PushConfig.reconnectInterval = delay;
      // The cap is applied after the store, so 1150000 plus 120000 first gives 1270000 and is then
      // cut back to 1200000.
      if (PushConfig.reconnectInterval > 1200000L)
        PushConfig.reconnectInterval = 1200000L;
      long interval = PushConfig.reconnectInterval;
      LogHelper.logFile(StringDecoder._se_v1("").intern().concat(String.valueOf(interval)), new Object[0]);
      return interval;
    }
    LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
    // Falling back to the ceiling does not reset reconnectInterval, so backoff resumes from its
    // last value once the conditions hold again.
    return 1200000L;
  }
}
