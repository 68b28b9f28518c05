/*
 * Subclasses decide what the long holds; nothing here fixes its range.
 */
package unnamed;

/**
 * A key that is a long value.
 */
public abstract class AbstractKey {
    public abstract long getValue();
}
