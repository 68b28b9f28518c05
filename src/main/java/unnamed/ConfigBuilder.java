/*
 * Throws NullPointerException with the given message on null, else returns the reference, so the
 * check can sit inside an assignment.
 */
package unnamed;

// Dagger's Preconditions under the name this code calls them by.
public final class ConfigBuilder {
    private ConfigBuilder() {
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
