/*
 * Describes an audio encoder with a fixed MIME type and a set of allowed sample rates.
 * createMediaFormat turns a requested AudioFormatSpec into a MediaFormat, and createSession opens
 * an output sink for a file path. The enabled flag is never set here, so it stays false unless
 * other code assigns it.
 */
package unnamed;

import android.media.MediaFormat;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

public final class OpusEncoderConfig extends AudioEncoderBase {
    public final String mimeType;
    public final int[] sampleRates;
    public boolean enabled;

    public OpusEncoderConfig() {
        super(null);
        // Passed to nearestSupported with the spec's requested rate in createMediaFormat.
        this.sampleRates = new int[]{8000, 12000, 16000, 24000, 48000};
        String mime = StringDecoder.decode("").intern();

        this.mimeType = mime;
    }

    @Override
    public final AudioSession createSession(String outputPath) throws IllegalAccessException {
        String nullPathMessage = StringDecoder.decode("").intern();

        // A null path fails with IllegalArgumentException before the API level is checked.
        if (outputPath != null) {
            // Below API 29 no session is created, and the caller gets an IllegalAccessException
            // instead of a null return.
            if (Build.VERSION.SDK_INT < 29) {
                String unsupportedMessage = StringDecoder.decode("").intern();

                throw new IllegalAccessException(unsupportedMessage);
            } else {
                return new DecoderSink(outputPath, 4);
            }
        } else {
            throw new IllegalArgumentException(nullPathMessage);
        }
    }

    @Override
    public final MediaFormat createMediaFormat(AudioFormatSpec audioFormatSpec) {
        String paramName = StringDecoder.decode("").intern();

        NullChecks.checkNotNullParameter(audioFormatSpec, paramName);
        MediaFormat mediaFormat = new MediaFormat();
        String mimeKey = StringDecoder.decode("").intern();

        mediaFormat.setString(mimeKey, this.getMimeType());
        String sampleRateKey = StringDecoder.decode("").intern();
        // The sample rate comes from nearestSupported over sampleRates, while channel count and
        // bit rate are copied from the spec unchanged.
        int sampleRate = nearestSupported(this.sampleRates, audioFormatSpec.getSampleRate());

        mediaFormat.setInteger(sampleRateKey, sampleRate);
        String channelCountKey = StringDecoder.decode("").intern();

        mediaFormat.setInteger(channelCountKey, audioFormatSpec.getChannelCount());
        String bitRateKey = StringDecoder.decode("").intern();

        mediaFormat.setInteger(bitRateKey, audioFormatSpec.getBitRate());


        return mediaFormat;
    }

    @Override
    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
