/*
 * Finds a two-letter country code on construction by trying sources in a fixed order, keeping the
 * first that resolves, upper-cased in the English locale. d and c each call a static method looked
 * up by name through reflection, and readFromTelephony reads the SIM or network ISO from
 * TelephonyManager. Each source sets countryCode and source, and checkCountryCode replaces a null
 * or non-two-letter result with a default. isResolved compares countryCode with a fixed string to
 * decide whether resolve stops.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;

public class CountryCodeResolver {
    private static final String TAG = "";

    private String countryCode;
    private String source;

    public CountryCodeResolver(Context context, boolean preferNetwork) {
        // Both fields start at the same fixed string before any source is tried.
        countryCode = source = StringDecoder._se_v1("").intern();
        resolve(context, preferNetwork);
        // Locale.ENGLISH keeps the result independent of the device locale, so "it" becomes "IT"
        // even where a Turkish default locale would give a dotted capital I.
        countryCode = countryCode.toUpperCase(Locale.ENGLISH);
    }

    // Calls a static (String, String) method looked up by name; returns fallback on any failure.
    private static String invokeStringMethod(String method, String param, String className, String fallback) {
        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(param) && !TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                Method m = clazz.getMethod(method, new Class[]{String.class, String.class});
                // The Class object is passed as the receiver, which reflection ignores for a
                // static method, and the fallback is passed as the second argument.
                return (String) m.invoke(clazz, new Object[]{param, fallback});
            } catch (RuntimeException e) {
                // Runtime exceptions go on to the caller, and only checked reflection errors
                // return the fallback.
                throw e;
            } catch (Exception e) {
                Log.e(TAG, StringDecoder._se_v1("").intern(), e);
                return fallback;
            }
        } else {
            Log.w(TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
    }

    private void readFromTelephony(Context context, boolean preferNetwork) {
        Context appCtx = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appCtx.getSystemService(StringDecoder._se_v1("").intern());
        if (tm != null) {
            // With preferNetwork true, a GSM phone reads the network ISO but a CDMA phone still
            // reads the SIM ISO.
            if (!preferNetwork || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getSimCountryIso();
                source = StringDecoder._se_v1("").intern();
                Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(countryCode).toString());
            } else {
                countryCode = tm.getNetworkCountryIso();
                source = StringDecoder._se_v1("").intern();
                Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(countryCode).toString());
            }
        }
        // This runs even when there is no TelephonyManager, so the value left by d is checked
        // again.
        checkCountryCode();
    }

    // Anything other than a two-letter code is replaced by the default.
    private void checkCountryCode() {
        if (countryCode == null) {
            countryCode = StringDecoder._se_v1("").intern();
            source = countryCode;
            return;
        }
        if (countryCode.length() != 2) {
            countryCode = StringDecoder._se_v1("").intern();
            source = countryCode;
        }
    }

    private void resolve(Context context, boolean preferNetwork) {
        // A null context fails before any source is tried, and the constructor passes this
        // exception on.
        if (context == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        // Each source is tried in turn until one yields a country code.
        try {
            d();
            if (isResolved()) {
                Log.d(TAG, StringDecoder._se_v1("").intern());
                return;
            }
            readFromTelephony(context, preferNetwork);
            if (isResolved()) {
                Log.d(TAG, StringDecoder._se_v1("").intern());
            } else {
                c();
                if (isResolved()) {
                    Log.d(TAG, StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            // Any exception from a source ends the search and keeps whatever countryCode holds at
            // that point.
            Log.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Last source: the reflected value is kept only when it equals one fixed string, ignoring
     * case, and any other result is swapped for the fallback.
     */
    private void c() {
        String method = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        countryCode = invokeStringMethod(method, param, className, fallback);
        source = StringDecoder._se_v1("").intern();
        Log.d(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(countryCode).toString());
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(countryCode)) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            countryCode = fallback;
            source = fallback;
        }
    }

    /**
     * First source: a reflected value matching either of two fixed strings, ignoring case, is
     * replaced by the fallback, and any other value must still pass checkCountryCode.
     */
    private void d() {
        source = StringDecoder._se_v1("").intern();
        String method = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String fallback = StringDecoder._se_v1("").intern();
        countryCode = invokeStringMethod(method, param, className, fallback);
        Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(countryCode).toString());
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(countryCode) || StringDecoder._se_v1("").intern().equalsIgnoreCase(countryCode)) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            countryCode = fallback;
            source = fallback;
        } else {
            checkCountryCode();
        }
    }

    /**
     * resolve stops at the first source after which this holds.
     */
    private boolean isResolved() {
        return !StringDecoder._se_v1("").intern().equals(countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }
}
