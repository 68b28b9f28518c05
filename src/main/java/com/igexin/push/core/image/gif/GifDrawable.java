/*
 * Draws a platform Movie scaled to the drawable's bounds, picking the frame from the time elapsed
 * since startTime. While running, each draw calls invalidateSelf so the view draws again and the
 * animation advances. stop only clears the running flag in the shared GifState, and recycle also
 * makes draw a no-op.
 */
package com.igexin.push.core.image.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

// Draws an animated image, frame by frame, while it runs.
public class GifDrawable extends Drawable implements Animatable {
    public final State state;
    public volatile boolean recycled;

    public static final class State {
        public final GifState gifState;

        State(GifState gifState) {
            this.gifState = gifState;
        }
    }

    public GifDrawable(GifState gifState) {
        this.state = new State(gifState);
    }

    @Override
    public void draw(Canvas canvas) {
        GifState gifState = state.gifState;
        if (recycled || gifState.movie == null) {
            return;
        }
        // A zero duration would make the modulo fail, so 1000 ms is used instead; for example, a
        // 1200 ms movie drawn 2500 ms after start shows time 100.
        int duration = gifState.movie.duration() > 0 ? gifState.movie.duration() : 1000;
        gifState.movie.setTime((int) ((SystemClock.uptimeMillis() - gifState.startTime) % duration));
        // save and restore keep the scale below from affecting whatever the canvas draws
        // afterwards.
        canvas.save();
        // For example, a 100x50 movie in 200x200 bounds is scaled by 2 across and 4 down; Math.max
        // keeps a zero movie size from dividing by zero.
        canvas.scale((float) getBounds().width() / Math.max(1, gifState.movie.width()),
                (float) getBounds().height() / Math.max(1, gifState.movie.height()));
        gifState.movie.draw(canvas, 0, 0);
        canvas.restore();
        if (gifState.running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        GifState gifState = state.gifState;
        // startTime resets only when startFromFirstFrame is set; otherwise the old startTime is
        // kept, so a stop then start continues the same timeline.
        if (gifState.startFromFirstFrame) {
            gifState.startFromFirstFrame = false;
            gifState.startTime = SystemClock.uptimeMillis();
        }
        gifState.running = true;
        // Triggers the first draw, which keeps invalidating itself while running stays true.
        invalidateSelf();
    }

    @Override
    public void stop() {
        state.gifState.running = false;
    }

    @Override
    public boolean isRunning() {
        return state.gifState.running;
    }

    public void recycle() {
        // Set before stop, so any draw already queued renders nothing.
        recycled = true;
        stop();
    }

    @Override
    public int getIntrinsicWidth() {
        return state.gifState.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.gifState.height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports translucent, because frames may have transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
