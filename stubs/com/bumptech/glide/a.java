// Stand-in for Glide (AAR only, obfuscated names): u(context) gives the loader, f() starts a bitmap request,
// d(context) gives the instance whose b() clears the memory cache of decoded bitmaps.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GlideRequest;

public final class a {
    public static a instance;

    public final Context context;
    public final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    public final ExecutorService executor = Executors.newCachedThreadPool();

    a(Context context) {
        this.context = context;
    }

    public static synchronized a d(Context context) {
        if (instance == null) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    public static a u(Context context) {
        return d(context);
    }

    public GlideRequest<Bitmap> f() {
        return new GlideRequest<>(this);
    }

    public void b() {
        memoryCache.evictAll();
    }
}
