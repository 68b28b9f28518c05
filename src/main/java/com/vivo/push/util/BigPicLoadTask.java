/*
 * URLs passed to execute are downloaded into Bitmaps on a background thread, one list slot per
 * URL, null where nothing loaded. onPostExecute then runs on the main thread. It passes the first
 * two bitmaps to NotifyAdapterUtil.pushNotification and tells the callback whether any load
 * failed. loadFailed is written only in the background step and read only afterwards, so the two
 * steps share it in that order.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.click.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a notification's icon and picture (when the net may be used), then shows it. The callback
 * hears of success, or of a picture that could not be loaded.
 */
public final class BigPicLoadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private final Context context;
    private final InsideNotificationItem item;
    private final long messageId;
    private final boolean allowNet;
    private final NotificationHandler.NotificationCallback callback;
    private boolean loadFailed;

    public BigPicLoadTask(Context context, InsideNotificationItem item, long messageId, boolean allowNet,
                          NotificationHandler.NotificationCallback callback) {
        this.context = context;
        this.item = item;
        this.messageId = messageId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            Bitmap bitmap = null;
            // Without net use, or with an empty URL, nothing is fetched and the slot stays null
            // without counting as a failure. So a notification with no picture URLs still reports
            // success.
            if (this.allowNet && !TextUtils.isEmpty(url)) {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    LogUtil.warn(StringDecoder._se_v1("").intern(), url);
                }
                // A URL that gives no bitmap, whether from an exception or from a stream
                // BitmapFactory can't decode, marks the whole load as failed.
                this.loadFailed |= bitmap == null;
            }
            // The null is kept so that list positions still match the URLs.
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        // The notification is shown even when loading failed, with any missing bitmap passed as
        // null. With only one URL the second argument is null.
        NotifyAdapterUtil.pushNotification(this.context, this.item, this.messageId,
                bitmaps.size() > 0 ? bitmaps.get(0) : null, bitmaps.size() > 1 ? bitmaps.get(1) : null);
        if (this.loadFailed) {
            this.callback.onFailure();
        } else {
            this.callback.onSuccess();
        }
    }
}
