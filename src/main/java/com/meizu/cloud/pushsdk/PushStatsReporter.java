/*
 * Passes the context straight to DeviceInfoReporter.reportDeviceInfo and adds no logic of its own.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;

/**
 * After a task went to the push service: reports the device and the app that uses the push client.
 */
public class PushStatsReporter {
    public static void report(Context context) {
        DeviceInfoReporter.reportDeviceInfo(context);
    }
}
