// Stand-in for Glide's Preconditions (AAR only).
package unnamed;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T arg) {
        // Empty message here, unlike Glide's, which gives one.
        return checkNotNull(arg, "");
    }

    public static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }

    public static String checkNotEmpty(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException();
        }
        return string;
    }
}
