/*
 * prepare has an empty body, so calling it has no effect at any API level.
 */
package unnamed;

/**
 * Checks before notification channels (Android O) are used; there is nothing to prepare on the platform itself.
 */
public final class NotificationChannelSupport {
    private NotificationChannelSupport() {
    }

    public static void prepare() {
    }
}
