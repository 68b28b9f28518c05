/*
 * Reads the application's manifest meta-data, caching the bundle and package name in ClientState
 * statics so the PackageManager lookup runs once. getAppKey prefers a preset ClientState.appKey,
 * then a meta-data entry, and finally derives a key from the package name through native method a,
 * which requires ClientState.deviceKey, loaded by loadChannel. collectMetaValues gathers each
 * non-empty string value whose key starts with a fixed prefix.
 */
package com.zx.sync;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.module.annotation.Java2C;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;

public class MetaDataUtil
{
  @Java2C.Method2C
  public static native String a(String input)
    throws NoSuchAlgorithmException, InvalidKeyException;
  
  /**
   * With no preset key, a null context throws RuntimeException; a missing meta-data key with no
   * usable deviceKey throws IllegalStateException; every returned key is trimmed.
   */
  public static String getAppKey(Context context)
    throws Exception
  {
    if (!TextUtils.isEmpty(ClientState.appKey)) {
      return ClientState.appKey.trim();
    }
    if (context != null)
    {
      String appKey;
      try
      {
        appKey = loadMetaData(context).getString(StringDecoder._se_v1("").intern());
      }
      catch (Exception exception)
      {
        LogHelper.logThrowable(exception);
        appKey = null;
      }
      if (TextUtils.isEmpty(appKey))
      {
        // loadChannel runs only while deviceKey is null, so an earlier empty result skips the
        // reload and goes straight to the exception.
        if (ClientState.deviceKey == null) {
          loadChannel(context);
        }
        if (TextUtils.isEmpty(ClientState.deviceKey)) {
          throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        appKey = a(getPackageName(context));
      }
      return appKey.trim();
    }
    throw new RuntimeException(StringDecoder._se_v1("").intern());
  }
  
  public static JSONArray collectMetaValues()
  {
    JSONArray values = new JSONArray();
    try
    {
      BaseBundle bundle = loadMetaData(ClientState.appContext);
      // A missing meta-data bundle, like a NameNotFoundException below, yields an empty array.
      if (bundle == null) {
        return values;
      }
      for (String key : bundle.keySet())
      {
        if (key.startsWith(StringDecoder._se_v1("").intern()))
        {
          String value = bundle.getString(key);
          if (!TextUtils.isEmpty(value)) {
            values.put(value);
          }
        }
      }
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      LogHelper.logThrowable(exception);
    }
    return values;
  }
  
  public static Bundle loadMetaData(Context context)
    throws PackageManager.NameNotFoundException
  {
    if (ClientState.metaData == null) {
      // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled; if the app
      // declares none, the cache stays null and the lookup repeats on each call.
      ClientState.metaData = DeviceInfo.getPackageManager(context.getApplicationContext()).getApplicationInfo(getPackageName(context), 128).metaData;
    }
    return ClientState.metaData;
  }
  
  @Java2C.Method2C
  private static native String b();
  
  public static String getPackageName(Context context)
  {
    // After the first call the cached name is returned and the context argument is ignored.
    if (TextUtils.isEmpty(ClientState.packageName)) {
      ClientState.packageName = context.getPackageName();
    }
    return ClientState.packageName;
  }
  
  /**
   * Any failure, including a null bundle, is logged and leaves deviceKey unchanged.
   */
  public static void loadChannel(Context context)
  {
    try
    {
      ClientState.deviceKey = loadMetaData(context).getString(StringDecoder._se_v1("").intern());
      LogHelper.logVerbose(StringDecoder._se_v1("").intern() + ClientState.deviceKey + StringDecoder._se_v1("").intern());
    }
    catch (Exception exception)
    {
      LogHelper.logThrowable(exception);
    }
  }
}
