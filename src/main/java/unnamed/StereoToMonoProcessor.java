/*
 * A stereo-to-mono SampleProcessor: each output sample is the average of two consecutive input
 * samples, and indexOf halves a sample count.
 */
package unnamed;

import java.nio.ShortBuffer;

/**
 * Turns stereo samples into mono ones by averaging each left and right pair.
 */
public final class StereoToMonoProcessor implements SampleProcessor {
    @Override
    public void process(ShortBuffer source, ShortBuffer target) {
        // Both buffers set the limit: 10 source samples and 3 free target slots give 3 pairs,
        // leaving 4 source samples unread.
        int count = Math.min(source.remaining() / 2, target.remaining());
        for (int i = 0; i < count; i++) {
            // The two shorts are added as ints, so the sum cannot overflow; integer division
            // truncates toward zero, so (3 + -4) / 2 is 0.
            target.put((short) ((source.get() + source.get()) / 2));
        }
    }

    @Override
    public int indexOf(int sampleCount) {
        return sampleCount / 2;
    }
}
