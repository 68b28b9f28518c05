/*
 * Gives AudioEncoderBase a format that ignores the requested rate and channels, fixing them at
 * 8000 Hz and one channel, with sessions written through DecoderSink.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Encodes recordings as narrowband AMR (8 kHz, mono) in a 3GPP file.
 */
public final class ChunkAudioEncoder extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public int channelCount;

    public ChunkAudioEncoder() {
        super(null);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isEnabled() {
        // Returns false, so this encoder reports itself as not available.
        return false;
    }

    @Override
    public MediaFormat createMediaFormat(AudioFormatSpec spec) {
        // Set here, before the format is built; the spec's own channel count is not used.
        channelCount = 1;
        return createMediaFormat(spec, 8000, channelCount);
    }

    @Override
    public AudioSession createSession(String path) throws Exception {
        return new DecoderSink(path, 2);
    }
}
