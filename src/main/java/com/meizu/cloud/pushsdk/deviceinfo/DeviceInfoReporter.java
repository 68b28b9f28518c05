/*
 * Turns a fresh collector snapshot into a JsonMap with up to three nested maps and sends it
 * through HttpClient. collectDeviceInfo runs synchronously on the caller's thread.
 * reportDeviceInfo posts the same work as a Runnable on the shared cached executor, so it returns
 * before collection or sending happens.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.http.HttpClient;
import com.meizu.cloud.pushsdk.util.executor.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.push.payload.JsonMap;

import java.util.Map;

public class DeviceInfoReporter {

    public static JsonMap collectDeviceInfo(Context context) {
        JsonMap deviceInfo = new JsonMap();
        DeviceInfoCollector deviceInfoCollector = buildCollector(context);
        Map<String, String> stringMap = deviceInfoCollector.getStringValues();
        Map<String, Object> objectMap = deviceInfoCollector.getObjectValues();
        Map<String, Object> extraMap = deviceInfoCollector.getExtraValues();
        // An empty map is left out entirely; with a null Context both the object and extra maps
        // are empty, so only the string section can appear.
        if (stringMap.size() > 0) {
            deviceInfo.addMap(StringDecoder._se_v1("").intern(), stringMap);
        }
        if (objectMap.size() > 0) {
            deviceInfo.addMap(StringDecoder._se_v1("").intern(), objectMap);
        }
        if (extraMap.size() > 0) {
            deviceInfo.addMap(StringDecoder._se_v1("").intern(), extraMap);
        }
        return deviceInfo;
    }

    public static void reportDeviceInfo(final Context context) {
        CachedThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JsonMap deviceInfo = collectDeviceInfo(context);
                // The JSON text is the request body; the second argument is null and the result of
                // send is not checked.
                HttpClient.getInstance(context).send(StringDecoder._se_v1("").intern(), null, deviceInfo.toString());
            }
        });
    }

    /**
     * A new collector is built on each call, so every report reflects the device state at that
     * moment.
     */
    private static DeviceInfoCollector buildCollector(Context context) {
        return new DeviceInfoCollector
                .Builder()
                .withContext(context)
                .build();
    }
}
