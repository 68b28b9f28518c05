/*
 * Buffers the socket's output, so bytes leave only when the buffer fills or the stream is flushed.
 */
package com.igexin.net.session;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public final class StreamWriter {
    public final BufferedOutputStream stream;

    public StreamWriter(OutputStream output) {
        stream = new BufferedOutputStream(output);
    }
}
