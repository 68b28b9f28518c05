/*
 * Holds the requested width, height and timeout as final values set once, with no range checks.
 */
package unnamed;

/**
 * The size and the load timeout of a bitmap request.
 */
public final class BitmapRequestParams {
    public final int width;
    public final int height;
    public final long timeout;

    public BitmapRequestParams(int width, int height, long timeout) {
        this.width = width;
        this.height = height;
        this.timeout = timeout;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimeout() {
        return timeout;
    }
}
