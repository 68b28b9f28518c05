package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.nio.ShortBuffer;

/**
 * Processes a sample data through the {@link #process}.
 */
public interface SampleProcessor {

    /**
     * {@link SampleProcessor} {@link #FACTORY} singleton.
     */
    Factory FACTORY = Factory.INSTANCE;

    /**
     * Processes the sample data from the {@code source} into the {@code target} {@link ShortBuffer}.
     */
    void process(ShortBuffer source, ShortBuffer target);

    int indexOf(int sampleCount);

    final class Factory {

        public static final Factory INSTANCE = new Factory();

        /**
         * Returns a new instance of the {@link SampleProcessor}.
         */
        public final SampleProcessor select(int sourceCount, int targetCount) {
            final Integer mono = 1;
            final Integer stereo = 2;

            boolean sourceSupported = ListHelper.listOf(new Integer[]{mono, stereo}).contains(sourceCount);
            String message = H299b8be0._se_v1("").intern();
            if (!sourceSupported) {
                throw new IllegalStateException(RuntimeChecks.concat(message, sourceCount));
            }

            if (!ListHelper.listOf(new Integer[]{mono, stereo}).contains(targetCount)) {
                throw new IllegalStateException(RuntimeChecks.concat(message, sourceCount));
            }

            if (sourceCount < targetCount) {
                return new MonoToStereoProcessor();
            } else if (sourceCount > targetCount) {
                return new StereoToMonoProcessor();
            } else {
                return new PassThroughProcessor();
            }
        }
    }
}
