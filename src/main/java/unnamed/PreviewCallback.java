/*
 * onPreview receives one frame's bytes in a single array.
 */
package unnamed;

/**
 * Receives one preview frame.
 */
public interface PreviewCallback {
    void onPreview(byte[] data);
}
