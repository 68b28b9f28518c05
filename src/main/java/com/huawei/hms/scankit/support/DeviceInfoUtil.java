/*
 * Collects device and network facts for the scan report: connection kind, operator, country, a
 * reflected system lookup, model and OS release. Each method is stateless and reads Android
 * services or Build fields on every call, so its values reflect the moment of the call.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

public class DeviceInfoUtil {
    public static String getNetworkType(Context context) {
        String os;
        // With no active network, or one whose type is neither 1 nor 0, the method returns one
        // fixed name.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                .getSystemService(StringDecoder.decode("").intern()))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
            os = StringDecoder.decode("").intern();
        } else if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
            // For type 0 the subtype name is the starting result. The telephony network type then
            // picks a fixed name for each of three groups of codes, and only codes outside those
            // groups can keep the subtype name.
            os = activeNetworkInfo.getSubtypeName();
            switch (((TelephonyManager) context
                    .getSystemService(StringDecoder.decode("").intern())).getNetworkType()) {
                case 0x1:
                case 0x2:
                case 0x4:
                case 0x7:
                case 0xb:
                    return StringDecoder.decode("").intern();

                case 0x3:
                case 0x5:
                case 0x6:
                case 0x8:
                case 0x9:
                case 0xa:
                case 0xc:
                case 0xe:
                case 0xf:
                    os = StringDecoder.decode("").intern();
                    break;

                case 0xd:
                    return StringDecoder.decode("").intern();

                default:
                    // For unlisted codes, a subtype name matching one of three names, ignoring
                    // case, is replaced by a fixed name; otherwise the subtype name is returned as
                    // it is.
                    if (os.equalsIgnoreCase(StringDecoder.decode("").intern())
                            || os.equalsIgnoreCase(StringDecoder.decode("").intern())
                            || os.equalsIgnoreCase(StringDecoder.decode("").intern())) {
                        os = StringDecoder.decode("").intern();
                    }
                    break;
            }
        } else {
            return StringDecoder.decode("").intern();
        }
        return os;
    }

    public static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern()))
                .getNetworkOperator();
    }

    /**
     * Builds a new CountryCodeResolver on each call and passes preferNetwork through unchanged.
     */
    public static String getCountryCode(Context context, boolean preferNetwork) {
        return new CountryCodeResolver(context, preferNetwork).getCountryCode();
    }

    // Calls a static String lookup method through reflection.
    public static String getSystemProperty() {
        String className = StringDecoder.decode("").intern();
        Class cls;
        try {
            cls = Class.forName(className);
            String methodName = StringDecoder.decode("").intern();
            // The lookup is invoked with the class object as receiver, which a static method
            // ignores. A missing class or method gives null. Any other failure, such as an
            // exception thrown by the method or a non-String result, gives an empty string, so
            // callers must handle both.
            return (String) cls.getDeclaredMethod(methodName, String.class).invoke(cls,
                    StringDecoder.decode("").intern());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getEmptyValue() {
        return "";
    }
}
