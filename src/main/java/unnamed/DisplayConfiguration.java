/*
 * An immutable holder of one rotation value, in degrees, set at construction.
 */
package unnamed;

/**
 * How the preview is shown: its rotation in degrees.
 */
public final class DisplayConfiguration {
    public final int rotation;

    public DisplayConfiguration(int rotation) {
        this.rotation = rotation;
    }
}
