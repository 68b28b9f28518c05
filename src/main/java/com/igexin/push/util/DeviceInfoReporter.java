/*
 * Builds one separator-joined line of app and device facts and uploads it from a pooled background
 * thread at most once per 24 hours. scheduleUpload asks isUploadDue, which compares the current
 * time with a timestamp kept in PersistentStore. If the upload is due, it stores the new time,
 * builds the line with buildDeviceInfo and encodes it with ByteCodec. It places it in a JSON
 * object, encodes that with DataCodec and posts it with HttpUtils. The optional callback is then
 * told the outcome on that same pool thread.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.common.codec.DataCodec;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.settings.PersistentStore;
import com.igexin.thread.ThreadPoolManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拼接并上传设备信息
 */
public final class DeviceInfoReporter
{
    /**
     * Written in place of a null dimension value, so that field never prints as "null".
     */
    private final static String EMPTY = "";
    private static final int TIMEOUT_MS = 10000;

    /**
     * 上传结果回调
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    private static String getDeviceInfo(Context context) {
       return buildDeviceInfo(context);
    }

    private static boolean shouldUploadNow()
    {
        return isUploadDue();
    }

    /**
     * Field order is fixed: time, appId, a constant, the literal true, dimension value, model, API
     * level, release, target SDK, ABI, package name and, only when set, the PushCrypto error,
     * giving 11 or 12 fields.
     */
    public static String buildDeviceInfo(Context context)
    {
        String packageName = context.getPackageName();
        String appId = null;
        try {
            // appId is taken from IntentBuilder.getManifestValue first, then from one metadata
            // key, then a second. Any exception leaves it null, which StringBuilder appends as
            // "null".
            ApplicationInfo ai = DeviceInfo.getApplicationInfo(context);
            if (ai != null && ai.metaData != null) {
                String readMeta = IntentBuilder.getManifestValue(ai);
                if (!TextUtils.isEmpty(readMeta)) {
                    appId = readMeta;
                } else {
                    appId = ai.metaData.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(appId)) {
                        appId = ai.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }

        // Build.VERSION.SDK holds the API level as a string, for example "30".
        String sdkVersion = Build.VERSION.SDK;
        String systemVersion = Build.VERSION.RELEASE;

        StringBuilder sb = new StringBuilder();
        // 当前时间
        sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date()));
        String separator = StringDecoder._se_v1("").intern();
        sb.append(separator); sb.append(appId);
        sb.append(separator); sb.append(StringDecoder._se_v1("").intern());
        // Appends the text "true" as a constant field.
        sb.append(separator); sb.append(true);
        sb.append(separator); sb.append(DeviceInfo.getDimValueG() == null ? EMPTY : DeviceInfo.getDimValueG());
        sb.append(separator); sb.append(DeviceInfo.getModel());
        sb.append(separator); sb.append(sdkVersion); // SDK 版本
        sb.append(separator); sb.append(systemVersion); // 系统版本
        sb.append(separator); sb.append(DeviceInfo.getTargetSdkVersion(context));
        sb.append(separator); sb.append(DeviceInfo.getPrimaryAbi());
        sb.append(separator); sb.append(packageName);

        // A twelfth field is added only while PushCrypto.errorMessage is non-null, so readers must
        // accept either length.
        if (PushCrypto.errorMessage != null) {
            sb.append(separator); sb.append(PushCrypto.errorMessage);
        }

        LogHelper.logFile(StringDecoder._se_v1("").intern() + sb.toString());


        return sb.toString();
    }

    public static void scheduleUpload(final ResultCallback callback, final Context context) {
        ThreadPoolManager.getInstance().cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    if (isUploadDue()) {
                        // The timestamp is saved before the post, so a post that throws still
                        // blocks another attempt for 24 hours.
                        PersistentStore.getInstance().setLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis());

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                        String deviceInfo = buildDeviceInfo(context);
                        // getBytes uses the platform default charset before the ByteCodec step.
                        jsonObject.put(StringDecoder._se_v1("").intern(), new String(ByteCodec.encode(deviceInfo.getBytes()), StringDecoder._se_v1("").intern()));

                        byte[] encryptedBytes = DataCodec.encode(jsonObject.toString().getBytes());
                        byte[] responseBytes = HttpUtils.postData(SDKUrlConfig.getBiUploadServiceUrl(), encryptedBytes);
                        String responseText = (responseBytes == null) ? null : new String(responseBytes);
                        // success means only that the post returned without throwing; the response
                        // bytes do not change it.
                        success = true;
                    }
                } catch (Throwable t) {
                    LogHelper.logException(t);
                    LogHelper.logFile(StringDecoder._se_v1("").intern() + t.toString());
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    /**
     * Due means strictly more than 86,400,000 ms (24 h) since the stored time. Example: stored
     * 1,000, now 86,401,001 gives 86,400,001, so due; exactly 86,400,000 is not. Any exception
     * returns false.
     */
    public static boolean isUploadDue()
    {
        boolean b = false;
        try{
            long lastUploadAt = PersistentStore.getInstance().getLong(StringDecoder._se_v1("").intern(), new long[0]);
            b = System.currentTimeMillis() - lastUploadAt > 86400000;
        }catch (Exception e)
        {
            LogHelper.logException(e);
        }
        return b;
    }
}
