/*
 * Null-tolerant quiet closing, and draining of an input stream into a byte array.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the network kit.
 */
public class IoUtils {

    public static void closeSecure(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // An IOException from close is only logged, so a call from a finally block can't
                // replace an exception already in flight.
                Logger.w("", "", e);
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Each read takes up to 4096 bytes, copied out until read returns -1; the stream isn't
        // closed here. Example: a 10000-byte stream needs at least three reads, such as 4096, 4096
        // and 1808.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
