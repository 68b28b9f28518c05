/*
 * Implementations take the stored value and a default and return the value to use.
 */
package unnamed;

/**
 * Turns a stored configuration value into the one to use; the default when there is none.
 */
public interface ConfigBackend {
    String resolveValue(String value, String defaultValue);
}
