/*
 * A single-method lookup: resolve takes a key and a fallback and returns a string.
 */
package unnamed;

/**
 * Looks up a string by key, with a fallback.
 */
public interface StringLookup {
    String resolve(String key, String fallback);
}
