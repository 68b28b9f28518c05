/*
 * Reads the screen's pixel size from the resources' display metrics and the carrier name from the
 * telephony service.
 */
package com.meizu.cloud.pushsdk.push.util;

import android.content.Context;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Screen size and carrier of the device.
 */
public class DeviceUtils {
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getContextInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the device offers no telephony service, instead of throwing.
        return manager == null ? null : manager.getNetworkOperatorName();
    }
}
