/*
 * Wraps a Flutter result so that only the first success or error reaches it; later calls are
 * dropped without notice.
 */
package unnamed;

/**
 * Replies to a method call once, with the bitmap bytes or an error.
 */
public class BitmapCallback {
    public final MethodChannel.Result result;
    /**
     * Set before forwarding, so a reply that throws still counts as sent.
     */
    public boolean replied;

    public BitmapCallback(MethodChannel.Result result) {
        this.result = result;
    }

    public void success(Object value) {
        if (!replied) {
            replied = true;
            result.success(value);
        }
    }

    public void error(String code, String message, Object details) {
        if (!replied) {
            replied = true;
            result.error(code, message, details);
        }
    }

    // Kotlin's default arguments: bit 4 of mask leaves details at null.
    public static void errorWithDefaults(BitmapCallback callback, String code, String message, Object details, int mask,
            Object marker) {
        // Example: a mask of 4 or 6 sends null details, while a mask of 0 or 3 sends the details
        // given.
        callback.error(code, message, (mask & 4) != 0 ? null : details);
    }
}
