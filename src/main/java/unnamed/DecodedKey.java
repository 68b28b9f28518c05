/*
 * Holds key bytes for BaseKey; getBytes returns the very array passed to the constructor, not a
 * copy.
 */
package unnamed;

/**
 * Key bytes held as given.
 */
public final class DecodedKey extends BaseKey {
    public final byte[] bytes;

    public DecodedKey(byte[] bytes) {
        super(bytes);
        this.bytes = bytes;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
