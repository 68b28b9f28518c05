/*
 * Contract for a video output Surface: buffer sizing, dimensions, a timestamp, release and an
 * optional scheduleFrame hook.
 */
package unnamed;

import android.view.Surface;

public interface VideoSurface {

    Surface getSurface();

    long getTimestamp();

    void release();

    void setDefaultBufferSize(int width, int height);

    int getHeight();

    int getWidth();

    /** Does nothing unless overridden. */
    default void scheduleFrame() { }
}
