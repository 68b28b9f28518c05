// Stand-in for Glide's RequestBuilder (AAR only): a load of a file path, URI string, Uri, File or bytes with options
// (apply) and a signature, submitted for a bitmap that fits the given size.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GlideRequest<T> {
    public final com.bumptech.glide.Glide glide;
    public GlideRequestOptions options = new GlideRequestOptions();
    public Object model;
    public SignatureKey signature;

    public GlideRequest(com.bumptech.glide.Glide glide) {
        this.glide = glide;
    }

    public GlideRequest<T> apply(GlideRequestOptions options) {
        // This replaces all earlier options, while Glide's apply merges them and overrides only
        // the values the new options set.
        this.options = options;
        return this;
    }

    public GlideRequest<T> load(String model) {
        this.model = model;
        return this;
    }

    public GlideRequest<T> load(Object model) {
        this.model = model;
        return this;
    }

    public GlideRequest<T> signature(SignatureKey signature) {
        this.signature = signature;
        return this;
    }

    @SuppressWarnings("unchecked")
    public GlideFutureTarget<T> submit(int width, int height) {
        GlideFutureTarget<T> target = new GlideFutureTarget<>(() -> (T) decode(width, height));
        glide.executor.execute(target);
        return target;
    }

    /**
     * The timeout and priority in options play no part in this load, unlike in Glide.
     */
    public Bitmap decode(int width, int height) throws IOException {
        String key = String.valueOf(model) + '|' + signature + '|' + width + 'x' + height;
        Bitmap cached = glide.memoryCache.get(key);
        if (cached != null) {
            return cached;
        }
        Bitmap decoded;
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            try (InputStream in = open()) {
                decoded = BitmapFactory.decodeStream(in);
            }
        }
        if (decoded == null) {
            throw new IOException(String.valueOf(model));
        }
        float scale = Math.min(1f, Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight()));
        Bitmap result = scale < 1f ? Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true) : decoded;
        glide.memoryCache.put(key, result);
        return result;
    }

    InputStream open() throws IOException {
        Uri uri = model instanceof Uri ? (Uri) model
                : model instanceof File ? Uri.fromFile((File) model) : Uri.parse(String.valueOf(model));
        if (uri.getScheme() == null) {
            return new FileInputStream(String.valueOf(model));
        }
        InputStream in = glide.context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException(uri.toString());
        }
        return in;
    }
}
