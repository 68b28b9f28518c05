/*
 * Turns a stream of RTP video packets into samples on a TrackOutput. consume() appends each
 * packet's bytes to the current sample and takes the sample flags from the first packet of that
 * sample. On a packet with the marker bit it writes the sample metadata and starts a new sample.
 * createTracks() must run before consume(), which asserts that the output exists. seek() resets
 * the timing base and drops any partly accumulated size.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Reads video payloads and writes them to a track output, one sample per marked packet.
 */
public final class H264Reader implements RtpPayloadReader {

    public final PayloadReader payloadReader;

    public long baseTimestamp;
    public int previousSequence;

    // Needed to create sample
    public long timeOffset;
    public TrackOutput trackOutput;
    public int sampleFlags;
    public int accumulatedSize;

    public H264Reader(PayloadReader payloadReader) {
        this.payloadReader = payloadReader;
        // Both values mark "not set yet"
        baseTimestamp = -9223372036854775807L;
        previousSequence = -1;
    }

    @Override
    public void seek(long nextRtpTimestamp, long timeUs) {
        baseTimestamp = nextRtpTimestamp;
        timeOffset = timeUs;
        accumulatedSize = 0;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, int trackId) {
        // 2 is the video track type
        trackOutput = extractorOutput.track(trackId, 2);
        Util.castNonNull(trackOutput).format(payloadReader.format);
    }

    @Override
    public void onReceivingFirstPacket(long timestamp, int sequenceNumber) {}

    @Override
    public void consume(
            ParsableByteArray data, long timestamp, int sequenceNumber, boolean rtpMarker) {
        Assertions.checkNotNull(trackOutput);
        // A gap in sequence numbers is only logged; the packet is still appended to the current
        // sample.
        if (previousSequence != -1) {
            int expectedSequenceNumber = RtpPacketUtil.nextSequence(previousSequence);
            if (sequenceNumber != expectedSequenceNumber) {
                String message = Util.format(
                        StringDecoder._se_v1("").intern(),
                        expectedSequenceNumber, sequenceNumber);
                LogUtil.warn(
                        StringDecoder._se_v1("").intern(),
                        message);
            }
        }

        int sampleSize = data.bytesLeft();
        trackOutput.sampleData(data, sampleSize);
        // A zero size means this packet starts a new sample, so its bytes decide the flags; for
        // example, packets of 1000, 1200 and 300 bytes with the marker on the third become one
        // 2500-byte sample flagged from the first.
        if (accumulatedSize == 0)
            sampleFlags = parseFrameFlag(data);
        accumulatedSize += sampleSize;

        if (rtpMarker) {
            // Without an earlier seek, the first marked packet's timestamp becomes the base that
            // later timestamps are measured from.
            if (baseTimestamp == -9223372036854775807L) baseTimestamp = timestamp;
            long sampleTimeUs = RtpTimeUtil.toSampleTimeUs(timeOffset, timestamp, baseTimestamp, 90000);
            trackOutput.sampleMetadata(
                    sampleTimeUs, sampleFlags, accumulatedSize, 0 /* offset */, null);
            accumulatedSize = 0;
        }
        previousSequence = sequenceNumber;
    }

    // Identifies a key frame: returns 1 when the top two bits of the byte at the pattern position plus 4 are clear
    public static int parseFrameFlag(ParsableByteArray data) {
        // getData() returns the whole backing array, so the search starts at index 0 however far
        // the reader has already advanced.
        byte[] frame = data.getData();
        int index = ByteArrays.indexOf(frame, new byte[]{0, 0, 1, (byte) 0xB6});
        if (index != -1) {
            // Moving the position makes readUnsignedByte() return the byte four past the start of
            // the pattern.
            data.setPosition(index + 4);
            int flag = (data.readUnsignedByte() >> 6) == 0 ? 1 : 0;
            return flag;
        }
        return 0;
    }
}
