/*
 * Reads one mono sample at a time and writes it twice into target, so target fills two shorts per
 * sample read.
 */
package unnamed;

import java.nio.ShortBuffer;

/**
 * Turns mono samples into stereo ones by writing each sample to both channels.
 */
public final class MonoToStereoProcessor implements SampleProcessor {
    @Override
    public void process(ShortBuffer source, ShortBuffer target) {
        // The copy stops when either buffer runs out. For example, 10 source samples and 15 free
        // target slots copy 7 samples, leaving 3 samples and 1 slot.
        int count = Math.min(source.remaining(), target.remaining() / 2);
        for (int i = 0; i < count; i++) {
            short sample = source.get();
            target.put(sample);
            target.put(sample);
        }
    }

    @Override
    public int indexOf(int sampleCount) {
        return sampleCount * 2;
    }
}
