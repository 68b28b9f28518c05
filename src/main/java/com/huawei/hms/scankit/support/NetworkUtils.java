/*
 * Reports the type of the active network as a string. getNetworkType checks for a context and a
 * permission, then maps a connected active network by its type: types 1 and 16 each give a fixed
 * decoded label, and type 0 asks resolveCellularType to name the radio subtype. Every failed
 * check, and every other type, yields an empty string.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.StringDecoder;

public class NetworkUtils {
    /**
     * Subtype codes fall into three fixed labels. The default case compares subtypeName, ignoring
     * case, with three decoded names: no match returns the name itself, and a match falls through
     * to the label shared by codes 3, 5 and the rest of that group. A null subtypeName throws only
     * in the default case.
     */
    public static String resolveCellularType(int subtype, String subtypeName) {
        switch (subtype) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return StringDecoder._se_v1("").intern();
            default:
                if (!subtypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern()) && !subtypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern()) && !subtypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                    return subtypeName;
                }
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return StringDecoder._se_v1("").intern();
            case 13:
                return StringDecoder._se_v1("").intern();
        }
    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.info(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // 0 is PackageManager.PERMISSION_GRANTED; any other result returns an empty string without
        // querying the network.
        if (packageManager.checkPermission(StringDecoder._se_v1("").intern(), packageName) != 0) {
            Logger2.info(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        // A missing connectivity service, no active network or a network that is not connected all
        // leave the result empty, as does any type other than 0, 1 and 16.
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() == 1) {
                    networkType = StringDecoder._se_v1("").intern();
                } else if (activeNetworkInfo.getType() == 0) {
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    Logger2.debug(tag, StringDecoder._se_v1("").intern() + subtypeName);
                    networkType = resolveCellularType(activeNetworkInfo.getSubtype(), subtypeName);
                } else if (activeNetworkInfo.getType() == 16) {
                    String prefix = StringDecoder._se_v1("").intern();
                    networkType = StringDecoder._se_v1("").intern();
                    Logger2.info(tag, prefix + networkType);
                }
            }
        }
        return networkType;
    }
}
