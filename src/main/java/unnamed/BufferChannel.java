/*
 * Adds to a step channel a way to borrow an output buffer together with its index.
 */
package unnamed;

import java.nio.ByteBuffer;

import kotlin.Pair;

/**
 * A step's output channel that lends buffers to fill: the buffer and its index, or null when none is free.
 */
public interface BufferChannel extends StepChannel {
    Pair<ByteBuffer, Integer> nextBuffer();
}
