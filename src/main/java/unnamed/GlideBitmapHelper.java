/*
 * Loads images as bitmaps through Glide, either as a pending result or as compressed bytes, and
 * clears Glide's memory cache. Both loading methods reject null arguments first, then build a
 * Glide bitmap request with a timeout and a priority; loadBitmap returns the future without
 * waiting, while compressBitmap blocks on it, compresses the bitmap and reports through a
 * BitmapCallback. One shared INSTANCE is exposed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Priority;

import java.io.ByteArrayOutputStream;

public final class GlideBitmapHelper {

    public static final GlideBitmapHelper INSTANCE = new GlideBitmapHelper();

    /**
     * Uses LOW priority, so these requests yield to IMMEDIATE ones such as those from
     * compressBitmap; the width and height from params fix the target size.
     */
    public final GlideFutureTarget<Bitmap> loadBitmap(Context applicationContext, String data, BitmapRequestParams params) {
        NullChecks.checkNotNullParameter(applicationContext, StringDecoder._se_v1("")
                .intern());
        NullChecks.checkNotNullParameter(data, StringDecoder._se_v1("")
                .intern());
        NullChecks.checkNotNullParameter(params, StringDecoder._se_v1("")
                .intern());
        GlideFutureTarget<Bitmap> target = com.bumptech.glide.Glide.with(applicationContext)
                .asBitmap()
                .apply(new GlideRequestOptions()
                        .timeout(params.getTimeout())
                        .priority(Priority.LOW)
                )
                .load(data)
                .submit(params.getWidth(), params.getHeight());
        NullChecks.checkNotNullExpressionValue(target, "");

        return target;
    }

    public final void compressBitmap(Context applicationContext, BitmapSource source, int width, int height, Bitmap.CompressFormat format, int quality, long timeout, BitmapCallback callback) {
        NullChecks.checkNotNullParameter(applicationContext, StringDecoder._se_v1("")
                .intern());
        NullChecks.checkNotNullParameter(source, StringDecoder._se_v1("")
                .intern());
        NullChecks.checkNotNullParameter(format, StringDecoder._se_v1("")
                .intern());
        NullChecks.checkNotNullParameter(callback, StringDecoder._se_v1("")
                .intern());

        try {
            // The signature built from the source's key makes Glide's cache treat the same model
            // with different keys as separate entries.
            GlideRequest<Bitmap> request = com.bumptech.glide.Glide.with(applicationContext)
                    .asBitmap()
                    .apply(new GlideRequestOptions()
                            .timeout(timeout)
                            .priority(Priority.IMMEDIATE)
                    )
                    .load(source.getModel()).signature(new GlideSignature(source.getSignatureKey()));


            // get blocks the calling thread until the load finishes or fails.
            Bitmap bitmap = request
                    .submit(width, height)
                    .get();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // quality is on Bitmap.compress's 0 to 100 scale, and lossless formats such as PNG
            // ignore it.
            bitmap.compress(format, quality, stream);
            callback.success(stream.toByteArray());
        } catch (Exception e) {
            // Any exception, including one thrown by callback.success, ends here and is passed on
            // as e.toString().
            BitmapCallback.errorWithDefaults(callback, "", e.toString(), null, 4, null);
        }
    }

    public final void clearMemoryCache(Context applicationContext) {
        NullChecks.checkNotNullParameter(applicationContext, StringDecoder._se_v1("")
                .intern());
        // Glide requires clearMemory to be called on the main thread.
        com.bumptech.glide.Glide.get(applicationContext).clearMemory();
    }
}
