/*
 * An always-enabled AudioEncoderBase whose base constructor receives null. createMediaFormat
 * records the spec's channel count and builds the format with the spec's sample rate, and
 * createSession opens a RawSink at the given path.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Records 16-bit PCM as it is, to a file or as a stream.
 */
public final class StreamAudioEncoder extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public int channelCount;

    public StreamAudioEncoder() {
        super(null);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public MediaFormat createMediaFormat(AudioFormatSpec spec) {
        // channelCount stays 0 until createMediaFormat has run.
        channelCount = spec.getChannelCount();
        return createMediaFormat(spec, spec.getSampleRate(), channelCount);
    }

    @Override
    public AudioSession createSession(String path) throws Exception {
        return new RawSink(path);
    }
}
