/*
 * Creates a GifDecodeTask for the given bytes and size. No decoding happens here; it waits for the
 * task's initialize call.
 */
package com.igexin.push.core.image.gif;

import android.content.Context;

import java.nio.ByteBuffer;

// Hands animated images to the platform's decoder, sized for the view that shows them.
public class GifDecoder {
    private final Context context;

    public GifDecoder(Context context) {
        this.context = context;
    }

    public final GifDecodeTask decode(ByteBuffer data, int width, int height) {
        return new GifDecodeTask(data, width, height);
    }
}
