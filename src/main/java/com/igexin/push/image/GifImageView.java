/*
 * Falls back to plain ImageView drawing until a Movie is set, then draws the movie scaled to the
 * view and requests the next frame on each draw while not paused.
 */
package com.igexin.push.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

// An image view that also plays an animated image, frame by frame, while it is not paused.
public class GifImageView extends ImageView {
    public Movie movie;
    public long movieStart;
    public int currentAnimationTime;
    public volatile boolean paused;

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            // Zero means not yet started, so the first unpaused frame fixes the start time.
            if (movieStart == 0L) {
                movieStart = now;
            }
            // Example: a duration of 0 uses 1000, so 2500 ms after the start the frame at 500 ms
            // shows; a duration of 800 gives 2500 % 800 = 100.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            currentAnimationTime = (int) ((now - movieStart) % duration);
        }
        // While paused, the last computed time is drawn again, so the frame freezes instead of
        // restarting.
        movie.setTime(currentAnimationTime);
        canvas.save();
        // Stretches the movie to fill the view on both axes; Math.max keeps each divisor at least
        // 1 for a zero-sized movie.
        canvas.scale((float) getWidth() / Math.max(1, movie.width()), (float) getHeight() / Math.max(1, movie.height()));
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
