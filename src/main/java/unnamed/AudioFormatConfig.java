/*
 * Holds audio format settings and builds a MediaFormat from an AudioFormatSpec, keeping the sample
 * rate, channel count and channel mask it last applied. The two setters delegate to
 * AudioEncoderBase and then record the value. createMediaFormat overwrites all three fields from
 * the format it builds, so createEncoder sees whichever of these ran last when it builds a
 * PcmSink.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

public final class AudioFormatConfig extends AudioEncoderBase {
    public final String mimeType = StringDecoder._se_v1("").intern();
    public boolean enabled;
    /**
     * Defaults that createEncoder uses until a setter or createMediaFormat replaces them.
     */
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int channelMask = 2;

    public AudioFormatConfig() {
        super(null);
    }

    @Override
    public final void setChannelCount(MediaFormat fmt, int channelCount) {
        NullChecks.checkNotNull(fmt, StringDecoder._se_v1("").intern());
        super.setChannelCount(fmt, channelCount);
        // Recorded only after the base call returns, so a failing base call leaves the field
        // unchanged.
        this.channelCount = channelCount;
    }

    @Override
    public final void setSampleRate(MediaFormat fmt, int sampleRate) {
        NullChecks.checkNotNull(fmt, StringDecoder._se_v1("").intern());
        super.setSampleRate(fmt, sampleRate);
        this.sampleRate = sampleRate;
    }

    /**
     * A null name yields a PcmSink built from the current rate, count and mask fields. Any other
     * name yields a DecoderSink with that name and 0.
     */
    @Override
    public final AudioSession createEncoder(String name) {
        if (name == null) {
            return new PcmSink(this.sampleRate, this.channelCount, this.channelMask);
        }
        return new DecoderSink(name, 0);
    }

    @Override
    public final MediaFormat createMediaFormat(AudioFormatSpec spec) {
        NullChecks.checkNotNull(spec, StringDecoder._se_v1("").intern());
        MediaFormat format = new MediaFormat();
        format.setString(StringDecoder._se_v1("").intern(), this.getMimeType());
        int specSampleRate = spec.getSampleRate();
        String sampleRateKey = StringDecoder._se_v1("").intern();
        format.setInteger(sampleRateKey, specSampleRate);
        int specChannelCount = spec.getChannelCount();
        String channelCountKey = StringDecoder._se_v1("").intern();
        format.setInteger(channelCountKey, specChannelCount);
        format.setInteger(StringDecoder._se_v1("").intern(), spec.getChannelMask());
        String specMimeType = spec.getMimeType();
        // Each branch is picked by hash and then confirmed with equals, so another string with the
        // same hash sets nothing. A spec MIME type matching none of the three branches leaves this
        // key unset here. A null spec MIME type throws NullPointerException at hashCode.
        int hash = specMimeType.hashCode();
        String channelMaskKey = StringDecoder._se_v1("").intern();
        if (hash != -1425339046) {
            if (hash != 92568736) {
                if (hash == 92568858 && specMimeType.equals(StringDecoder._se_v1("").intern())) {
                    format.setInteger(channelMaskKey, 2);
                }
            } else if (specMimeType.equals(StringDecoder._se_v1("").intern())) {
                format.setInteger(channelMaskKey, 5);
            }
        }
        else if (specMimeType.equals(StringDecoder._se_v1("").intern())) {
            format.setInteger(channelMaskKey, 39);
        }
        // The fields are read back from the built format rather than from the spec, so they hold
        // exactly what was written into it.
        this.sampleRate = format.getInteger(sampleRateKey);
        this.channelCount = format.getInteger(channelCountKey);
        this.channelMask = format.getInteger(channelMaskKey);
        return format;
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
