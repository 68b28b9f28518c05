// Stand-in for Glide (AAR only): with(context) gives the loader, asBitmap() starts a bitmap request,
// get(context) gives the instance whose clearMemory() clears the memory cache of decoded bitmaps.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GlideRequest;

public final class Glide {
    public static Glide instance;

    public final Context context;
    public final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    public final ExecutorService executor = Executors.newCachedThreadPool();

    Glide(Context context) {
        this.context = context;
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Glide's with returns a RequestManager, not Glide.
     */
    public static Glide with(Context context) {
        return get(context);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(this);
    }

    /**
     * Glide's clearMemory asserts the main thread; this stub never checks.
     */
    public void clearMemory() {
        memoryCache.evictAll();
    }
}
