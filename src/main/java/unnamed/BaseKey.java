/*
 * Wraps key bytes so keys can serve as map keys: the hash is fixed from the constructor's bytes,
 * while equality compares whatever getBytes returns at call time. getBytes and toBytes each call
 * the other by default, so a subclass must override at least one of them.
 */
package unnamed;

import java.util.Arrays;

/**
 * Key bytes, equal to other keys with the same bytes. Each kind gives its bytes by getBytes or by toBytes.
 */
public abstract class BaseKey {
    /**
     * Computed once in the constructor; getBytes must keep returning equal bytes, or two equal
     * keys could carry different hashes.
     */
    public final int hash;

    public BaseKey(byte[] bytes) {
        this.hash = Arrays.hashCode(bytes);
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public byte[] toBytes() {
        return getBytes();
    }

    @Override
    public boolean equals(Object other) {
        // Compares contents, not array identity, so keys made from separate arrays with the same
        // bytes are equal.
        return other instanceof BaseKey && Arrays.equals(getBytes(), ((BaseKey) other).getBytes());
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
