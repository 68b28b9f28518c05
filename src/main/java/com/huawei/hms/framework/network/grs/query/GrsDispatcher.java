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
  private static final ExecutorService executor = ExecutorsUtils.newCachedThreadPool(H299b8be0._se_v1("").intern());
  private static final Map<String, FutureHolder> futureCache = new ConcurrentHashMap<>(16);
  private static final Object lock = new Object();
  private GrsStorageProvider callback;
  
  public static GrsStorageProvider getCallback(GrsDispatcher paramGrsDispatcher)
  {
    return paramGrsDispatcher.callback;
  }
  
  public static ExecutorService getExecutor()
  {
    return executor;
  }
  
  private void notifyCallback(GrsResponse paramGrsResponse, GrsCallback paramGrsCallback)
  {
    if (paramGrsCallback != null)
    {
      String str = H299b8be0._se_v1("").intern();
      if (paramGrsResponse == null)
      {
        Logger.v(str, H299b8be0._se_v1("").intern());
        paramGrsCallback.onFailure();
      }
      else
      {
        Logger.v(str, H299b8be0._se_v1("").intern());
        paramGrsCallback.onResponse(paramGrsResponse);
      }
    }
  }
  
  public static void dispatchCallback(GrsDispatcher paramGrsDispatcher, GrsResponse paramGrsResponse, GrsCallback paramGrsCallback)
  {
    paramGrsDispatcher.notifyCallback(paramGrsResponse, paramGrsCallback);
  }
  
  public GrsResponse query(final ServiceReport paramServiceReport, final String paramString, final KeyValueStore paramKeyValueStore, int paramInt)
  {
    String localObject2 = H299b8be0._se_v1("").intern() + paramString;
    Logger.d(H299b8be0._se_v1("").intern(), localObject2);
    String grsParasKey = paramServiceReport.getBaseInfo().getGrsParasKey(true, true, paramServiceReport.getContext());
    Logger.v(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + grsParasKey);
    Future localFuture;
    synchronized (lock)
    {
      if (!NetworkUtil.isNetworkAvailable(paramServiceReport.getContext())) {
        return null;
      }
      ResponseCache.Entry localEntry = ResponseCache.getEntry(grsParasKey);
      FutureHolder localFutureHolder = futureCache.get(grsParasKey);
      if ((localFutureHolder != null) && (localFutureHolder.isValid()))
      {
        localFuture = localFutureHolder.getFuture();
      }
      else
      {
        if ((localEntry != null) && (localEntry.isValid())) {
          return null;
        }
        Logger.d(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        localFuture = executor.submit(new Callable<GrsResponse>()
        {
          @Override
          public GrsResponse call()
          {
            return new GrsQueryManager(paramServiceReport, GrsDispatcher.this.callback).query(GrsDispatcher.executor, paramString, paramKeyValueStore);
          }
        });
        futureCache.put(grsParasKey, new FutureHolder(localFuture));
      }
    }
    // -1 means: take the timeout from the local config, or 10 seconds without one
    if (paramInt == -1)
    {
      ConfigResult localConfigResult = ConfigLoader.loadConfig(paramServiceReport.getContext());
      if (localConfigResult != null) {
        paramInt = localConfigResult.getTimeout();
      } else {
        paramInt = 10;
      }
    }
    Logger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), new Object[] { Integer.valueOf(paramInt) });
    try
    {
      return (GrsResponse)localFuture.get(paramInt, TimeUnit.SECONDS);
    }
    catch (CancellationException paramException)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), paramException);
      return null;
    }
    catch (ExecutionException paramException)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), paramException);
      return null;
    }
    catch (InterruptedException paramException)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), paramException);
      return null;
    }
    catch (TimeoutException paramException)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), paramException);
      return null;
    }
    catch (Exception paramException)
    {
      Logger.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), paramException);
      return null;
    }
  }
  
  public void setCallback(GrsStorageProvider paramGrsStorageProvider)
  {
    this.callback = paramGrsStorageProvider;
  }
  
  public void queryAsync(final ServiceReport paramServiceReport, final GrsCallback paramGrsCallback, final String paramString, final KeyValueStore paramKeyValueStore, final int paramInt)
  {
    executor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        GrsDispatcher.dispatchCallback(GrsDispatcher.this, GrsDispatcher.this.query(paramServiceReport, paramString, paramKeyValueStore, paramInt), paramGrsCallback);
      }
    });
  }
  
  public void removeCache(String paramString)
  {
    synchronized (lock)
    {
      futureCache.remove(paramString);
      return;
    }
  }
}
