// Stand-in for media3's VideoSize (AAR only).
package unnamed;

/**
 * Lacks pixelWidthHeightRatio, unlike media3's VideoSize.
 */
public final class VideoSize {
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public VideoSize(int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }
}
