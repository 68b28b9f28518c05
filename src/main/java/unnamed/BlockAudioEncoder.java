package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Encodes recordings as wideband AMR (16 kHz, mono) in a 3GPP file.
 */
public final class BlockAudioEncoder extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public int channelCount;

    public BlockAudioEncoder() {
        super(null);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public MediaFormat createMediaFormat(AudioFormatSpec spec) {
        MediaFormat format = new MediaFormat();
        format.setString(StringDecoder._se_v1("").intern(), mimeType);
        setSampleRate(format, 16000);
        channelCount = 1;
        setChannelCount(format, channelCount);
        format.setInteger(StringDecoder._se_v1("").intern(), spec.getBitRate());
        return format;
    }

    @Override
    public AudioSession createSession(String path) throws Exception {
        return new DecoderSink(path, 2);
    }
}
