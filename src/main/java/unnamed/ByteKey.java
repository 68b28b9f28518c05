/*
 * Hands its array to BaseKey, yet toBytes ignores it and returns bytes decoded from a constant
 * Base64 string.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class ByteKey extends BaseKey {

    public ByteKey(byte[] data) {
        super(data);
    }

    @Override
    public final byte[] toBytes() {
        return Base64Codec.decode(StringDecoder._se_v1("").intern());
    }
}
