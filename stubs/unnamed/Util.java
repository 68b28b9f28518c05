// Stand-in for media3's Util (AAR only): the helpers the media code calls.
package unnamed;

import java.util.Locale;

public final class Util {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private Util() {
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static <T> T castNonNull(T value) {
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return Assertions.checkNotNull(value);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
