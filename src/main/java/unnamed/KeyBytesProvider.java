/*
 * Supplies key bytes: getBytes returns a decoded string constant run through Base64Codec.decode,
 * not the constructor's bytes.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class KeyBytesProvider extends BaseKey {
    public KeyBytesProvider(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getBytes() {
        return Base64Codec.decode(StringDecoder.decode("").intern());
    }
}
