/*
 * Runs GRS queries for a service on a shared cached thread pool and waits for each with a timeout.
 * query deduplicates by grsParasKey: under a static lock it either reuses a still-valid pending
 * Future from futureCache or submits a new GrsQueryManager query and stores its Future. It submits
 * nothing when ResponseCache already holds a valid entry. queryAsync runs query on the same
 * executor and reports the result through GrsCallback. removeCache drops a stored Future so the
 * next query submits again. futureCache and lock are static, so deduplication spans all instances,
 * while callback, the storage provider passed to GrsQueryManager, belongs to each instance.
 */
package com.huawei.hms.framework.network.grs.query;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.config2.ConfigLoader;
import com.huawei.hms.framework.network.grs.report.ConfigResult;
import com.huawei.hms.framework.network.grs.query.model.FutureHolder;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.util.ResponseCache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GrsDispatcher
{
  /**
   * One pool runs the submitted queries and the queryAsync runners, and is also handed to
   * GrsQueryManager.query for its own work.
   */
  private static final ExecutorService executor = ExecutorsUtils.newCachedThreadPool(H299b8be0._se_v1("").intern());
  /**
   * Keyed by grsParasKey. Entries are replaced when their holder is no longer valid and removed
   * only by removeCache.
   */
  private static final Map<String, FutureHolder> futureCache = new ConcurrentHashMap<>(16);
  private static final Object lock = new Object();
  private GrsStorageProvider callback;
  
  public static GrsStorageProvider getCallback(GrsDispatcher dispatcher)
  {
    return dispatcher.callback;
  }
  
  public static ExecutorService getExecutor()
  {
    return executor;
  }
  
  /**
   * A null callback is ignored. A null response calls onFailure; otherwise onResponse receives it.
   */
  private void notifyCallback(GrsResponse response, GrsCallback grsCallback)
  {
    if (grsCallback != null)
    {
      String tag = H299b8be0._se_v1("").intern();
      if (response == null)
      {
        Logger.v(tag, H299b8be0._se_v1("").intern());
        grsCallback.onFailure();
      }
      else
      {
        Logger.v(tag, H299b8be0._se_v1("").intern());
        grsCallback.onResponse(response);
      }
    }
  }
  
  public static void dispatchCallback(GrsDispatcher dispatcher, GrsResponse response, GrsCallback grsCallback)
  {
    dispatcher.notifyCallback(response, grsCallback);
  }
  
  /**
   * Returns null when the network is unavailable, when a valid cached entry exists, and on
   * timeout, cancellation or any failure while waiting. A timeoutSeconds of -1 selects the
   * configured timeout.
   */
  public GrsResponse query(final ServiceReport serviceReport, final String serviceName, final KeyValueStore store, int timeoutSeconds)
  {
    String logMessage = H299b8be0._se_v1("").intern() + serviceName;
    Logger.d(H299b8be0._se_v1("").intern(), logMessage);
    String grsParasKey = serviceReport.getBaseInfo().getGrsParasKey(true, true, serviceReport.getContext());
    Logger.v(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + grsParasKey);
    Future future;
    synchronized (lock)
    {
      // The network check runs inside the lock, together with the check-and-submit below.
      if (!NetworkUtil.isNetworkAvailable(serviceReport.getContext())) {
        return null;
      }
      ResponseCache.Entry cacheEntry = ResponseCache.getEntry(grsParasKey);
      FutureHolder futureHolder = futureCache.get(grsParasKey);
      // Two callers with the same key inside the holder's validity share one request: the second
      // waits on the first caller's Future.
      if ((futureHolder != null) && (futureHolder.isValid()))
      {
        future = futureHolder.getFuture();
      }
      else
      {
        // A valid cached response means no network query is made, and null is returned.
        if ((cacheEntry != null) && (cacheEntry.isValid())) {
          return null;
        }
        Logger.d(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        future = executor.submit(new Callable<GrsResponse>()
        {
          @Override
          public GrsResponse call()
          {
            // callback is read when the task runs, not when it is submitted, so a later
            // setCallback before execution is picked up.
            return new GrsQueryManager(serviceReport, GrsDispatcher.this.callback).query(GrsDispatcher.executor, serviceName, store);
          }
        });
        futureCache.put(grsParasKey, new FutureHolder(future));
      }
    }
    // -1 means: take the timeout from the local config, or 10 seconds without one
    if (timeoutSeconds == -1)
    {
      ConfigResult configResult = ConfigLoader.loadConfig(serviceReport.getContext());
      if (configResult != null) {
        timeoutSeconds = configResult.getTimeout();
      } else {
        timeoutSeconds = 10;
      }
    }
    Logger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), new Object[] { Integer.valueOf(timeoutSeconds) });
    try
    {
      // The wait happens outside the lock, so other keys are never blocked by it. A timeout does
      // not cancel the Future, which stays in futureCache for later callers while it is valid.
      return (GrsResponse)future.get(timeoutSeconds, TimeUnit.SECONDS);
    }
    catch (CancellationException e)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), e);
      return null;
    }
    catch (ExecutionException e)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), e);
      return null;
    }
    catch (InterruptedException e)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), e);
      return null;
    }
    catch (TimeoutException e)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), e);
      return null;
    }
    catch (Exception e)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), e);
      return null;
    }
  }
  
  public void setCallback(GrsStorageProvider storageProvider)
  {
    this.callback = storageProvider;
  }
  
  public void queryAsync(final ServiceReport serviceReport, final GrsCallback grsCallback, final String serviceName, final KeyValueStore store, final int timeoutSeconds)
  {
    executor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        // query blocks this pool thread for up to the timeout, and the callback then runs on the
        // same thread.
        GrsDispatcher.dispatchCallback(GrsDispatcher.this, GrsDispatcher.this.query(serviceReport, serviceName, store, timeoutSeconds), grsCallback);
      }
    });
  }
  
  public void removeCache(String grsParasKey)
  {
    // The same lock keeps a removal from interleaving with the check-and-submit in query.
    synchronized (lock)
    {
      futureCache.remove(grsParasKey);
      return;
    }
  }
}
