/*
 * Reads device identifiers and carrier codes for reports. A missing permission, an absent service
 * or a caught failure yields an empty string or a pair of empty strings. getSerialNumber prefers
 * Build.SERIAL and falls back to getSerial, which asks Build.getSerial on API 26 and up.
 * getSystemProperty calls a static method by reflection and logs the outcome. Each lookup stands
 * alone, and no state is kept between calls.
 */
package com.huawei.hms.scankit.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneInfo extends AppInfo {
    // Calls a static no-argument String method of a class looked up by name
    public static String getSystemProperty() {
        String tag = StringDecoder._se_v1("").intern();
        String result = "";

        String className = StringDecoder._se_v1("").intern();



        // Each reflection failure is caught and logged on its own, and the method then returns the
        // empty result it started with.
        try {
            Class cls = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();


            Method method = cls.getMethod(methodName);
            // A null receiver works because the looked-up method is static; its return value is
            // cast to String.
            result = (String) method.invoke(null);

            String successMessage = StringDecoder._se_v1("").intern();
            Logger2.info(tag, successMessage);
        } catch (ClassNotFoundException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (AndroidRuntimeException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalArgumentException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        }
        return result;
    }

    /**
     * Returns the empty string without calling the service when the permission is lacking. A
     * SecurityException from the call is logged as a warning and also gives the empty string.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        String deviceId = "";
        if (RuntimeChecks.lacksPermission(context, StringDecoder._se_v1("").intern())) {
            return deviceId;
        }
        String serviceName = StringDecoder._se_v1("").intern();


        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(serviceName);
            if (telephonyManager != null) {
                // getDeviceId may return null, and that null is returned as it is.
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return deviceId;


    }

    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // Falls back to getSerial when Build.SERIAL is null, empty, or equal to a marker string
        // compared without regard to case.
        return (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(StringDecoder._se_v1("").intern())) ? getSerial(context) : serial;
    }

    public static Pair<String, String> getSimOperator(Context context) {
        // Any missing permission, service, ready SIM or usable operator value gives a pair of
        // empty strings, never null.
        if (RuntimeChecks.lacksPermission(context, StringDecoder._se_v1("").intern())) {

            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new Pair<>("", "");
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (telephonyManager == null) {
            return new Pair<>("", "");
        }
        // 5 is TelephonyManager.SIM_STATE_READY; every other SIM state returns the empty pair.
        if (telephonyManager.getSimState() != 5) {
            return new Pair<>("", "");
        }
        String networkOperator = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator) || TextUtils.equals(networkOperator, StringDecoder._se_v1("").intern())) {
            return new Pair<>("", "");
        }
        // Splits after the first three characters, so "46001" gives ("460", "01"). An operator of
        // three characters or fewer has no second part and also gives the empty pair.
        if (networkOperator.length() > 3) {
            String mcc = networkOperator.substring(0, 3);
            String mnc = networkOperator.substring(3);
            return new Pair<>(mcc, mnc);
        }
        return new Pair<>("", "");
    }

    /**
     * Returns the empty string for a null context or a missing permission. Below API 26 it always
     * returns empty, because the Build.getSerial call is skipped.
     */
    public static String getSerial(Context context) {


        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        String serial = "";
        if (context == null) {
            return serial;
        }
        if(RuntimeChecks.lacksPermission(context, StringDecoder._se_v1("").intern())) {
            return serial;
        }
        try {
            // Build.getSerial exists only from API 26. A SecurityException it throws is logged,
            // and the method falls through to the empty result.
            if (Build.VERSION.SDK_INT >= 26) {
                return Build.getSerial();
            }
        } catch (SecurityException e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
        }
        return "";
    }
}
