/*
 * Helpers that read device and app details, mostly through reflection. invokeStatic looks up and
 * calls a public static method; getProperty uses it to call a two-String getter on a named class,
 * and the system-property, display-version and no-argument helpers build on getProperty.
 * Context-based methods read the package name, version name, a secure setting and a meta-data
 * value. Failures never propagate from the property helpers: they log a warning and fall back to
 * null, an empty string or the supplied default.
 */
package com.huawei.hms.scankit.p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.LogMessageBuilder;
import com.huawei.hms.scankit.support.AnalyticsLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemInfoUtil {
   // Invokes a static method reflectively; failures are logged and yield null.
   public static Object invokeStatic(Class clazz, String methodName, Class[] parameterTypes, Object[] args) throws InvokeException {
      String tag = StringDecoder._se_v1("").intern();
      if (clazz == null) {
         throw new InvokeException(StringDecoder._se_v1("").intern());
      } else if (parameterTypes == null && args != null) {
         throw new InvokeException(StringDecoder._se_v1("").intern());
      } else {
         if (parameterTypes != null) {
            if (args == null) {
               throw new InvokeException(StringDecoder._se_v1("").intern());
            }

            if (parameterTypes.length != args.length) {
               throw new InvokeException(LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(parameterTypes.length).append(StringDecoder._se_v1("").intern()).append(args.length).toString());
            }
         }

         String message;
         try {
            // getMethod finds only public methods, including inherited ones. The null target
            // passed to invoke works only for static methods; an instance method would throw,
            // which is caught below.
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(null, args);
         } catch (NoSuchMethodException e) {
            AnalyticsLog.warn(tag, StringDecoder._se_v1("").intern());
            return null;
         } catch (IllegalAccessException e) {
            message = StringDecoder._se_v1("").intern();
         } catch (IllegalArgumentException e) {
            message = StringDecoder._se_v1("").intern();
         } catch (InvocationTargetException e) {
            message = StringDecoder._se_v1("").intern();
         }

         AnalyticsLog.warn(tag, message);
         return null;
      }
   }

   /**
    * Resolves the class by name and delegates to the other overload. It never throws a checked
    * exception: a missing class or invalid arguments log a warning and return null.
    */
   public static Object invokeStatic(String className, String methodName, Class[] parameterTypes, Object[] args) {
      String tag = StringDecoder._se_v1("").intern();

      String message;
      try {
         return invokeStatic(Class.forName(className), methodName, parameterTypes, args);
      } catch (ClassNotFoundException e) {
         message = StringDecoder._se_v1("").intern();
      } catch (InvokeException e) {
         message = StringDecoder._se_v1("").intern();
      }

      AnalyticsLog.warn(tag, message);
      return null;
   }

   public static String a() {
      // Reads one fixed property key, with "" as the default.
      return getSystemProperty(StringDecoder._se_v1("").intern(), "");
   }

   public static String getPackageName(Context context) {
      if (context == null) {
         return "";
      }
      return context.getPackageName();
   }

   /**
    * Tries the reflected property getter first and falls back to Build.DISPLAY when the result is
    * empty. Both values are logged.
    */
   public static String getDisplayVersion() {
      String key = StringDecoder._se_v1("").intern();
      String value = getProperty(StringDecoder._se_v1("").intern(), key, "");
      StringBuilder logMessage = (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(value);
      String tag = StringDecoder._se_v1("").intern();
      AnalyticsLog.info(tag, logMessage.toString());
      if (TextUtils.isEmpty(value)) {
         value = Build.DISPLAY;
         AnalyticsLog.info(tag, (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(value).toString());
      }

      return value;
   }

   public static String getProperty(String className, String key, String defaultValue) {
      Class[] parameterTypes = new Class[]{String.class, String.class};
      Object[] args = new Object[]{key, defaultValue};
      Object result = invokeStatic(className, StringDecoder._se_v1("").intern(), parameterTypes, args);
      // A non-null result is cast to String. If the reflected method returns any other type, a
      // ClassCastException escapes, because only the invoke steps are guarded.
      return result != null ? (String) result : defaultValue;
   }

   @SuppressLint("HardwareIds")
   public static String getSecureSetting(Context context) {
      // Returns "" for a null context; otherwise it returns whatever the settings provider holds
      // for the fixed key, which may be null.
      return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), StringDecoder._se_v1("").intern());
   }

   // Reads a meta-data entry; values longer than 256 characters are ignored.
   public static String getMetaDataValue(Context context) {
      String value = StringDecoder._se_v1("").intern();

      try {
         // 128 is PackageManager.GET_META_DATA; without it applicationInfo.metaData is not filled
         // in. A null context is not guarded here and throws NullPointerException.
         ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
         if (applicationInfo == null) {
            return value;
         } else {
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData == null) {
               return value;
            } else {
               Object metaValue = metaData.get(StringDecoder._se_v1("").intern());
               if (metaValue != null) {
                  String text = metaValue.toString();
                  // A value of exactly 256 characters is kept; 257 or more yields the initial
                  // value instead.
                  if (text.length() > 256) {
                     return value;
                  } else {
                     value = text;
                     return value;
                  }
               } else {
                  return value;
               }
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return value;
      }
   }

   public static String getSystemProperty(String key, String defaultValue) {
      // An empty or null key returns the default without any reflection.
      if (TextUtils.isEmpty(key)) {
         return defaultValue;
      } else {
         String value = getProperty(StringDecoder._se_v1("").intern(), key, defaultValue);
         // If the first class yields an empty value, a second class is tried with the same key.
         // Its answer, possibly the default, is returned as is.
         return TextUtils.isEmpty(value) ? getProperty(StringDecoder._se_v1("").intern(), key, defaultValue) : value;
      }
   }

   public static String getVersionName(Context context) {
      String versionName = "";
      if (context == null) {
         return "";
      } else {
         try {
            versionName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
         } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the method logs and returns "". A package with a null versionName
            // also returns null.
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         }

         return versionName;
      }
   }

   /**
    * Raised only by argument validation in invokeStatic; callers of the string overload never see
    * it.
    */
   public static class InvokeException extends Exception {
      public InvokeException(String message) {
         super(message);
      }
   }
}
