package com.getui.gtc.collect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.RequestUtils;
import com.getui.gtc.http.ServerRequestSender;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.storage.PrefsHolder;
import com.getui.gtc.store.RecordBuffer;
import com.getui.gtc.i.dyc.PackageInfoLookup;
import com.getui.gtc.log.LogUtils;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class AppInfoReporter implements ReportTask {

  private boolean reportEnabled = true;
  private long reportInterval = 43200000;
  private String reportData;

  // Collects tokens from the push SDKs found via reflection, joined by a separator.
  private static String getDeviceIds() {
    String tokenMethodName = StringDecoder.decode("").intern();
    String instanceMethodName = StringDecoder.decode("").intern();
    StringBuilder sb = new StringBuilder();
    String split = StringDecoder.decode("").intern();
    sb.append(StringDecoder.decode("").intern()).append(split);
    try {
      Method getInstance =
          PushManager.class.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken = PushManager.class.getDeclaredMethod(tokenMethodName,
          Context.class);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance, GtcProvider.context());
      sb.append(StringDecoder.decode("").intern().concat(String.valueOf(token)))
          .append(split);
    } catch (Throwable t) {
    }

    try {
      Class<?> sdkClass = Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken =
          sdkClass.getDeclaredMethod(StringDecoder.decode("").intern());
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }

    try {
      Class<?> sdkClass = Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken = sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }
    try {
      Class<?> sdkClass = Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken = sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }
    try {
      Class<?> sdkClass =
          Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken =
          sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }
    try {
      Class<?> sdkClass = Class.forName(StringDecoder.decode("").intern());
      Method getToken = sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(null);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }
    try {
      Class<?> sdkClass =
          Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken =
          sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }
    try {
      Class<?> sdkClass =
          Class.forName(StringDecoder.decode("").intern());
      Method getInstance = sdkClass.getDeclaredMethod(instanceMethodName);
      getInstance.setAccessible(true);
      Object sdkInstance = getInstance.invoke(null);
      Method getToken =
          sdkClass.getDeclaredMethod(tokenMethodName);
      getToken.setAccessible(true);
      String token = (String) getToken.invoke(sdkInstance);
      sb.append(token).append(split);
    } catch (Throwable t) {
    }

    String s = sb.toString();
    if (s.endsWith(split)) {
      s = s.substring(0, s.length() - 1);
    }

    return s;
  }

  private static void appendMetaData(Bundle metaData, StringBuilder sb, String param) {
    String metaValue = metaData.getString(param);

    if (!TextUtils.isEmpty(metaValue)) {
      sb.append(param)
          .append(StringDecoder.decode("").intern())
          .append(metaValue)
          .append(StringDecoder.decode("").intern());
    }
  }

  private static String getMetaData() {
    try {
      StringBuilder sb = new StringBuilder();
      ApplicationInfo applicationInfo = CommonUtil.getAppInfoForSelf(GtcProvider.context());
      Bundle metaData = applicationInfo.metaData;
      if (metaData != null) {

        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());
        appendMetaData(metaData, sb,
            StringDecoder.decode("").intern());

        String s = sb.toString();
        if (s.endsWith(StringDecoder.decode("").intern())) {
          s = s.substring(0, s.length() - 1);
        }

        return s;
      }
    } catch (Throwable e) {
      LogUtils.errorThrowable(e);
    }

    return "";
  }

  private static String getReflectedInfo() {
    String result = StringDecoder.decode("").intern();

    try {
      if (!isReflectedValueMatching()) {
        return result;
      }

      result = new StringBuilder(StringDecoder.decode("").intern())
          .append(readReflectedProperty()).toString();
    } catch (Throwable e) {
      LogUtils.errorThrowable(e);
    }

    return result;
  }

  private static boolean isReflectedValueMatching() {
    try {
      Class cls = Class.forName(StringDecoder.decode("").intern());
      Method method = cls.getMethod(StringDecoder.decode("").intern());
      Object object = method.invoke(cls);
      return StringDecoder.decode("").intern().equals(object);
    } catch (ClassNotFoundException e) {
      LogUtils.errorMessage(
          StringDecoder.decode("").intern());
    } catch (NoSuchMethodException e) {
      LogUtils.errorMessage(
          StringDecoder.decode("").intern());
    } catch (Exception e) {
      LogUtils.errorMessage(
          StringDecoder.decode("").intern());
    }

    return false;
  }

  private static String readReflectedProperty() {
    String result = StringDecoder.decode("").intern();
    Class<?> c;
    try {
      c = Class.forName(StringDecoder.decode("").intern());
      Method gets = null;
      Method[] methods = c.getMethods();
      for (Method m : methods) {
        if (m.getName().equals(StringDecoder.decode("").intern())) {
          gets = m;
        }
      }
      if (gets == null) {
        return result;
      }

      result = (String) gets.invoke(null, StringDecoder.decode("").intern(),
          result);
    } catch (Throwable e) {
      LogUtils.errorThrowable(e);
    }

    return result;
  }

  @Override
  public final void run() {
    final String reportIntervalKey =
        StringDecoder.decode("").intern();
    final String enableKey =
        StringDecoder.decode("").intern();

    Map<String, String> params = RequestUtils.fetchWithRetry(43200000, null);
    if (params != null && params.size() > 0) {
      try {
        if (params.containsKey(enableKey)) {
          reportEnabled =
              Boolean.parseBoolean(params.get(enableKey));
        }
      } catch (Exception e) {
        LogUtils.warnThrowable(e);
      }

      try {
        if (params.containsKey(reportIntervalKey)) {
          reportInterval =
              Long.parseLong(params.get(reportIntervalKey)) * 1000;
        }
      } catch (Exception e) {
        LogUtils.warnThrowable(e);
      }
    }

    if (!reportEnabled) {
      LogUtils.warn(StringDecoder.decode("").intern());
      return;
    }

    if (CommonUtil.isAppDebugEnable()) {
      LogUtils.warn(
          StringDecoder.decode("").intern());
      return;
    }

    DateFormat dateFormat =
        new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.CHINA);
    final Context context = GtcProvider.context();
    final String packageName = context.getPackageName();
    String vname = "";
    String vcode = "";
    try {
      PackageInfo packageInfo = PackageInfoLookup.getPackageInfo(packageName);
      vname = packageInfo.versionName;
      vcode = String.valueOf(packageInfo.versionCode);
    } catch (Throwable e) {
      LogUtils.warnThrowable(e);
    }
    String date = dateFormat.format(new Date());
    String separator = StringDecoder.decode("").intern();
    reportData = TaskStarter.replaceMarker(date) + separator
        + TaskStarter.replaceMarker(ClientIdManager.clientId) + separator
        + TaskStarter.replaceMarker(ClientIdManager.appId) + separator
        + TaskStarter.replaceMarker(packageName) + separator + TaskStarter.replaceMarker(vname)
        + separator + TaskStarter.replaceMarker(vcode)
        + StringDecoder.decode("").intern()
        + TaskStarter.replaceMarker(getDeviceIds())
        + separator + TaskStarter.replaceMarker(getMetaData()) + separator + getReflectedInfo();

    try {
      long now = System.currentTimeMillis();
      long last = PrefsHolder.ConfigStore.getInstance().recordBuffer.lastReportTime;
      if (now - last < reportInterval) {
        return;
      }
      ServerRequestSender.postWithServerRetry(reportData, 302);
      RecordBuffer recordBuffer = PrefsHolder.ConfigStore.getInstance().recordBuffer;
      if (recordBuffer.tryRecord(15, now)) {
        recordBuffer.lastReportTime = now;
      }
    } catch (Exception e) {
      LogUtils.errorMessage(new StringBuilder(StringDecoder.decode("").intern())
          .append(e.toString()).toString());
    }
  }
}
