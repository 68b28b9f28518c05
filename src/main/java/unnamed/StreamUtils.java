/*
 * Reads an InputStream to its end into one byte array by filling a queue of ever larger chunks and
 * joining them, capped at 2147483639 bytes, and offers an OutputStream that discards every write.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class StreamUtils {
    public static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
        @Override
        public String toString() {
            return H299b8be0._se_v1("").intern();
        }

        @Override
        public void write(int b) {
        }

        @Override
        public void write(byte[] b) {
            ArgumentChecks.requireNonNull(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            // The bytes are discarded, but the array and range still go through ArgumentChecks.
            ArgumentChecks.requireNonNull(b);
            ArgumentChecks.checkRange(off, off + len, b.length);
        }
    };

    /**
     * Expects the queue to hold at least totalLength bytes with every chunk but the last
     * completely filled; the head is returned uncopied when it alone holds exactly totalLength
     * bytes.
     */
    public static byte[] joinBuffers(Queue<byte[]> bufs, int totalLength) {
        if (bufs.isEmpty()) {
            return new byte[0];
        } else {
            byte[] head = bufs.remove();
            if (head.length == totalLength) {
                return head;
            } else {
                int remaining = totalLength - head.length;
                byte[] result = Arrays.copyOf(head, totalLength);

                int numBytesToCopy;
                // Example: chunks of 128 and 512 bytes with totalLength 300 copy the 128-byte head
                // into a 300-byte array, then 172 bytes of the second chunk at offset 128.
                for (int offset = totalLength - remaining; remaining > 0; remaining -= numBytesToCopy) {
                    byte[] nextBuffer = bufs.remove();
                    numBytesToCopy = Math.min(remaining, nextBuffer.length);
                    System.arraycopy(nextBuffer, 0, result, offset, numBytesToCopy);
                    offset += numBytesToCopy;
                }

                return result;
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ArgumentChecks.requireNonNull(in);
        return readChunks(in, new ArrayDeque<>(20), 0);
    }

    public static byte[] readChunks(InputStream in, Queue<byte[]> bufs, int totalLength) throws IOException {
        // Starting from 0 bytes the chunk sizes run 128, 512, 2048, 8192, 16384 and onward,
        // growing fourfold below 4096 and twofold after.
        for (int buffSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLength) * 2)); totalLength < 2147483639; buffSize = MathUtils.multiplyCapped(buffSize, buffSize < 4096 ? 4 : 2)) {
            int bytesToRead = Math.min(buffSize, 2147483639 - totalLength);
            byte[] buf = new byte[bytesToRead];
            bufs.add(buf);

            // Each chunk is filled completely before the next is allocated, which joinBuffers
            // relies on.
            while (bytesToRead > 0) {
                int read = in.read(buf, buf.length - bytesToRead, bytesToRead);
                if (read == -1) {
                    return joinBuffers(bufs, totalLength);
                }

                totalLength += read;
                bytesToRead -= read;
            }
        }

        // Once the cap is reached, any further byte fails with OutOfMemoryError; otherwise exactly
        // the capped length is returned.
        if (in.read() != -1) {
            throw new OutOfMemoryError(H299b8be0._se_v1("").intern());
        } else {
            return joinBuffers(bufs, 2147483639);
        }
    }
}
