/*
 * Base of the recording formats. createEncoder(spec, callback) builds the spec's media format,
 * opens the output session at the spec's path, then returns that format paired with a pass-through
 * session when isEnabled is true, or with a MediaCodec encoder for getMimeType when it is false.
 * Subclasses supply the MIME type, the switch and the format. They must override createSession or
 * createEncoder(path) to provide the output, because the base createEncoder(path) throws.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A recording format: its MIME type, its media format for a spec, whether it passes PCM through (isEnabled)
 * or encodes it with a codec, and the session it writes to (createSession, called createEncoder by some formats).
 */
public abstract class AudioEncoderBase {
    public AudioEncoderBase(DefaultConstructorMarker marker) {
    }

    public abstract String getMimeType();

    public abstract boolean isEnabled();

    public abstract MediaFormat createMediaFormat(AudioFormatSpec spec);

    public AudioSession createSession(String path) throws Exception {
        // The default route to the output; a subclass that overrides neither this nor
        // createEncoder(path) ends in UnsupportedOperationException.
        return createEncoder(path);
    }

    public AudioSession createEncoder(String path) {
        throw new UnsupportedOperationException();
    }

    public void setChannelCount(MediaFormat format, int channelCount) {
        format.setInteger(StringDecoder._se_v1("").intern(), channelCount);
    }

    public void setSampleRate(MediaFormat format, int sampleRate) {
        format.setInteger(StringDecoder._se_v1("").intern(), sampleRate);
    }

    // The format of the recordings: this encoder's MIME type at the given rate and channel count, the spec's bit rate.
    public MediaFormat createMediaFormat(AudioFormatSpec spec, int sampleRate, int channelCount) {
        // A fresh format on each call; the bit rate is taken from the spec as is, not derived from
        // the rate or channel count.
        MediaFormat format = new MediaFormat();
        format.setString(StringDecoder._se_v1("").intern(), getMimeType());
        setSampleRate(format, sampleRate);
        setChannelCount(format, channelCount);
        format.setInteger(StringDecoder._se_v1("").intern(), spec.getBitRate());
        return format;
    }

    // The supported value closest to the wanted one.
    public int nearestSupported(int[] supported, int wanted) {
        // Starts from the first entry, so an empty array throws ArrayIndexOutOfBoundsException.
        // The comparison is strict, so at equal distance the earlier value wins. Example:
        // supported {8000, 16000, 48000} with wanted 22050 gives 16000, since |16000 - 22050| =
        // 6050 beats |48000 - 22050| = 25950.
        int nearest = supported[0];
        for (int value : supported) {
            if (Math.abs(value - wanted) < Math.abs(nearest - wanted)) {
                nearest = value;
            }
        }
        return nearest;
    }

    public Pair<EncoderSession, MediaFormat> createEncoder(AudioFormatSpec spec, EncoderCallback callback) throws Exception {
        MediaFormat format = createMediaFormat(spec);
        // The session is opened before the codec is created, so an exception from
        // createEncoderByType propagates after this session already exists.
        AudioSession session = createSession(spec.getOutput());
        if (isEnabled()) {
            return new Pair<>(new PassThroughSession(session, format, callback), format);
        }
        MediaCodec codec = MediaCodec.createEncoderByType(getMimeType());
        // The last argument is 2 times the channel count times the sample rate; with the spec's
        // defaults that is 2 × 2 × 44100 = 176400.
        return new Pair<>(new CodecSession(codec, format, session, callback,
                2 * spec.getChannelCount() * spec.getSampleRate()), format);
    }
}
