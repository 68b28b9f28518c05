/*
 * Takes the requested rate and channel count from the spec and writes sessions through WavMuxer;
 * unlike BlockAudioEncoder and ChunkAudioEncoder it reports itself enabled.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Records 16-bit PCM into a WAV file.
 */
public final class ContainerAudioEncoder extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public int channelCount;

    public ContainerAudioEncoder() {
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
        // Stored because createSession needs it; createMediaFormat must run first, or channelCount
        // is still 0.
        channelCount = spec.getChannelCount();
        return createMediaFormat(spec, spec.getSampleRate(), channelCount);
    }

    @Override
    public AudioSession createSession(String path) throws Exception {
        // Two bytes per 16-bit sample times the channels: stereo gives 4, mono 2.
        return new WavMuxer(path, 2 * channelCount);
    }
}
