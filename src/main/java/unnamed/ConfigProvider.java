/*
 * Implementations take the server's value and a default and return the value to use.
 */
package unnamed;

/**
 * Gives a configuration value: the one stored, else the server's, else the default.
 */
public interface ConfigProvider {
    String resolveValue(String serverValue, String defaultValue);
}
