/*
 * Copies as many samples as both buffers allow, in one bulk put.
 */
package unnamed;

import java.nio.ShortBuffer;

/**
 * Copies samples unchanged.
 */
public final class PassThroughProcessor implements SampleProcessor {
    @Override
    public void process(ShortBuffer source, ShortBuffer target) {
        int count = Math.min(source.remaining(), target.remaining());
        int limit = source.limit();
        // The source limit is cut to the copy count so that put(ShortBuffer) cannot overflow
        // target, and is restored afterwards. Both positions advance by the count.
        source.limit(source.position() + count);
        target.put(source);
        source.limit(limit);
    }

    @Override
    public int indexOf(int sampleCount) {
        return sampleCount;
    }
}
