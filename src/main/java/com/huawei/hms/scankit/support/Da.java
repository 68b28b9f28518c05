package com.huawei.hms.scankit.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;

public class Da {
    private static final String a = "";

    private String c;
    private String b;

    public Da(Context context, boolean preferNetwork) {
        c = b = StringDecoder._se_v1("").intern();
        b(context, preferNetwork);
        c = c.toUpperCase(Locale.ENGLISH);
    }

    // Calls a static (String, String) method looked up by name; returns fallback on any failure.
    private static String a(String method, String param, String className, String fallback) {
        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(param) && !TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                Method m = clazz.getMethod(method, new Class[]{String.class, String.class});
                return (String) m.invoke(clazz, new Object[]{param, fallback});
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                Log.e(a, StringDecoder._se_v1("").intern(), e);
                return fallback;
            }
        } else {
            Log.w(a, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    private void a(Context context, boolean preferNetwork) {
        Context appCtx = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appCtx.getSystemService(StringDecoder._se_v1("").intern());
        if (tm != null) {
            if (!preferNetwork || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                c = tm.getSimCountryIso();
                b = StringDecoder._se_v1("").intern();
                Log.e(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(c).toString());
            } else {
                c = tm.getNetworkCountryIso();
                b = StringDecoder._se_v1("").intern();
                Log.e(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(c).toString());
            }
        }
        b();
    }

    // Anything other than a two-letter code is replaced by the default.
    private void b() {
        if (c == null) {
            c = StringDecoder._se_v1("").intern();
            b = c;
            return;
        }
        if (c.length() != 2) {
            c = StringDecoder._se_v1("").intern();
            b = c;
        }
    }

    private void b(Context context, boolean preferNetwork) {
        if (context == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        // Each source is tried in turn until one yields a country code.
        try {
            d();
            if (e()) {
                Log.d(a, StringDecoder._se_v1("").intern());
                return;
            }
            a(context, preferNetwork);
            if (e()) {
                Log.d(a, StringDecoder._se_v1("").intern());
            } else {
                c();
                if (e()) {
                    Log.d(a, StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            Log.w(a, StringDecoder._se_v1("").intern());
        }
    }

    private void c() {
        String method = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        c = a(method, param, className, fallback);
        b = StringDecoder._se_v1("").intern();
        Log.d(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(c).toString());
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(c)) {
            Log.e(a, StringDecoder._se_v1("").intern());
            c = fallback;
            b = fallback;
        }
    }

    private void d() {
        b = StringDecoder._se_v1("").intern();
        String method = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        c = a(method, param, className, fallback);
        Log.e(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(c).toString());
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(c) || StringDecoder._se_v1("").intern().equalsIgnoreCase(c)) {
            Log.e(a, StringDecoder._se_v1("").intern());
            c = fallback;
            b = fallback;
        } else {
            b();
        }
    }

    private boolean e() {
        return !StringDecoder._se_v1("").intern().equals(c);
    }

    public String a() {
        return c;
    }
}
