/*
 * An AudioEncoderBase whose MediaFormat uses the spec's sample rate and channel count, and whose
 * sessions write to a path through RawSink. The mime type string comes from StringDecoder, decoded
 * and interned once per instance.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Encodes recordings as FLAC, frames written one after another.
 */
public final class FrameAudioEncoder extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public int channelCount;

    public FrameAudioEncoder() {
        super(null);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isEnabled() {
        // Always false, whatever has been configured.
        return false;
    }

    @Override
    public MediaFormat createMediaFormat(AudioFormatSpec spec) {
        // Kept in a field, so it holds the channel count of the last spec formatted.
        channelCount = spec.getChannelCount();
        return createMediaFormat(spec, spec.getSampleRate(), channelCount);
    }

    @Override
    public AudioSession createSession(String path) throws Exception {
        return new RawSink(path);
    }
}
