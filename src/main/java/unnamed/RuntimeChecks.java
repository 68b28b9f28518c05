/*
 * An empty subclass with a private constructor, so it cannot be instantiated and adds nothing to
 * NullChecks.
 */
package unnamed;

// Kotlin's null checks under another name this code calls them by: the members are NullChecks'.
public final class RuntimeChecks extends NullChecks {
    private RuntimeChecks() {
    }
}
