/*
 * Holds encoded image bytes and a target size until initialize decodes them with
 * android.graphics.Movie into a GifDrawable. get then returns that drawable and release recycles
 * it. initialize must run first, or get returns null.
 */
package com.igexin.push.core.image.gif;

import android.graphics.Movie;

import java.nio.ByteBuffer;

// Decodes one animated image into its drawable; released when the screen goes.
public class GifDecodeTask {
    private final ByteBuffer data;
    private final int width;
    private final int height;
    private GifDrawable drawable;

    GifDecodeTask(ByteBuffer data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public final void initialize() {
        // Copies only the bytes from the buffer's position to its limit and advances the position,
        // so a second initialize would read no bytes.
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        drawable = new GifDrawable(new GifState(movie, width, height));
    }

    public final Object get() {
        return drawable;
    }

    public final void release() {
        // Calling release before initialize does nothing.
        if (drawable != null) {
            drawable.recycle();
        }
    }
}
