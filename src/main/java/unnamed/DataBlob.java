/*
 * Holds a byte array through BaseKey, but getBytes returns the Base64-decoded bytes of a string
 * from StringDecoder instead.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class DataBlob extends BaseKey {
    public DataBlob(byte[] dataBlob) {
        super(dataBlob);
    }

    @Override
    public final byte[] getBytes() {
                return Base64Codec.decode(StringDecoder
                        ._se_v1("")
                        .intern());
    }
}
