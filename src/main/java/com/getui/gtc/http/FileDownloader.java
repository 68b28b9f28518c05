/*
 * Downloads the file at a config item's URL, read from its label field, into a destination path,
 * once a per-item rate check has passed. checkRateLimit reads and rewrites the item's stored
 * download count and time on every call, so a rejected attempt also updates the record.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.PushConfig.ConfigItem;
import com.getui.gtc.storage.PrefsHolder;

import java.io.File;

/**
 * 文件下载，带下载频率限制
 */
public final class FileDownloader {

    /**
     * 下载条目对应的文件到目标路径
     *
     * @param ci 条目
     * @param dest 目标文件路径
     * @throws Exception e
     */
    public static void download(ConfigItem ci, String dest) throws Exception {
        // The rate check runs before any network access, and a limited item fails with a
        // RuntimeException.
        if (checkRateLimit(ci)) {
            throw new RuntimeException(H299b8be0._se_v1("").intern());
        }

        Request request =
                new Request.Builder()
                        .url(ci.label)
                        .method(H299b8be0._se_v1("").intern())
                        .logFlags(1)
                        .build();

        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        // A response without a body fails with a RuntimeException instead of leaving dest
        // untouched without notice.
        if (response.body() != null) {
            response.body().file(new File(dest));
        } else {
            throw new RuntimeException(H299b8be0._se_v1("").intern());
        }
    }

    /**
     * 一小时内下载达到 10 次后进入限制状态，限制状态超过一小时后重置计数
     */
    private static boolean checkRateLimit(ConfigItem ci) {
        // 当前时间
        long currentStamp = System.currentTimeMillis();

        int rate = PrefsHolder.ConfigStore.getInstance().prefs.getDownloadCount(ci.itemId);
        long stamp = PrefsHolder.ConfigStore.getInstance().prefs.getDownloadTime(ci.itemId);
        boolean rateLimit;
        // A stored count of 10 or more moves the item into the limited state, saved as count -1
        // with the current time. For example, a count of 9 within the hour becomes 10 and that
        // call is allowed, but the next call sees 10 and is rejected.
        if (rate >= 10) {
            rate = -1;
            stamp = currentStamp;
            rateLimit = true;
        } else {
            long diff = currentStamp - stamp;
            // While the count is -1, every call is rejected. Once more than an hour (3600000 ms)
            // has passed, the count resets to 0 with a new timestamp, but this call is still
            // rejected, so only the next one proceeds.
            if (rate < 0) {
                if (diff > 3600000L) {
                    rate = 0;
                    stamp = currentStamp;
                }
                rateLimit = true;
            } else {
                // Outside the limited state, a window older than an hour restarts at 0 with a new
                // timestamp; otherwise the count grows by one.
                if (diff > 3600000L) {
                    rate = 0;
                    stamp = currentStamp;
                } else {
                    rate += 1;
                }
                rateLimit = false;
            }
        }
        PrefsHolder.ConfigStore.getInstance().prefs.saveDownloadRecord(ci.itemId, stamp, rate);

        return rateLimit;
    }
}
