/*
 * Fetches the picture named by the message's style over the network in prepare, and shows it with
 * BigPictureStyle in applyStyle once a bitmap was decoded. The bitmap passes between the two steps
 * in a field, so both must run on the same instance and in that order, as onPrepared does.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.net.common.ResponseType;
import com.meizu.cloud.pushsdk.net.http.Response;
import com.meizu.cloud.pushsdk.net.image.BitmapDecoder;
import com.meizu.cloud.pushsdk.networking.Networking;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * The expandable picture style: the message's picture, fetched before the notification is shown.
 */
public class AndroidPictureNotification extends BaseNotification {
    private Bitmap picture;

    public AndroidPictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void prepare(MessageV3 message) {
        String url = message.getNotificationStyle() == null ? null : message.getNotificationStyle().getImageUrl();
        // No style or no URL means no fetch, and the notification is shown without a picture.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // execute returns the finished result, so prepare blocks the calling thread for the whole
        // download.
        PushResult<Response> result = Networking.get(url).setResponseType(ResponseType.RAW_RESPONSE).build().execute();
        if (result.isSuccess()) {
            try {
                PushResult<Bitmap> bitmap = BitmapDecoder.decodeBitmap(result.getValue(), 0, 0,
                        Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
                picture = bitmap.getValue();
            } finally {
                // Runs even if decoding throws, so after a successful fetch the response body is
                // released.
                result.getValue().body().close();
            }
        }
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // Null when no bitmap has been decoded on this instance; the standard look is then kept.
        if (picture != null) {
            notification.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
    }
}
