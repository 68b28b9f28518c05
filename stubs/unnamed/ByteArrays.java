// Stand-in for Guava's Bytes under the name the media code calls; the work is Guava's.
package unnamed;

import com.google.common.primitives.Bytes;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static int indexOf(byte[] array, byte[] target) {
        return Bytes.indexOf(array, target);
    }
}
