/*
 * Holds the decoded Movie, its intrinsic size and the playback fields that GifDrawable reads and
 * writes. running and startFromFirstFrame are volatile, so a change made on one thread is seen by
 * others.
 */
package com.igexin.push.core.image.gif;

import android.graphics.Movie;

// The frames of an animated image, decoded by the platform, and where its playback stands.
public class GifState {
    public final Movie movie;
    public final int width;
    public final int height;
    public volatile boolean running;
    public volatile boolean startFromFirstFrame;
    // a frame that has been decoded and waits to be shown
    public Object pendingTarget;
    /**
     * Uptime in milliseconds that draw subtracts to pick the frame; it stays 0 unless start finds
     * startFromFirstFrame set.
     */
    public long startTime;

    public GifState(Movie movie, int width, int height) {
        this.movie = movie;
        this.width = width;
        this.height = height;
    }
}
