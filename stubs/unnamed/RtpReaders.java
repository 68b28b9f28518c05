// Stand-ins for media3's RTP payload readers (AAR only, obfuscated names) that ActionFactory creates: each
// writes the payloads of a frame to its track and ends the sample at the RTP marker; none depacketizes its codec.
package unnamed;

abstract class RtpSampleReader implements RtpPayloadReader {
    final PayloadReader payload;
    final int trackType;
    final int clockRate;
    TrackOutput trackOutput;
    long firstTimestamp = -1;
    long startTimeOffsetUs;
    int sampleSize;

    /**
     * The clock rate is fixed per subclass here, whereas media3's readers take it from the payload
     * format.
     */
    RtpSampleReader(PayloadReader payload, int trackType, int clockRate) {
        this.payload = payload;
        this.trackType = trackType;
        this.clockRate = clockRate;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, int trackId) {
        trackOutput = extractorOutput.track(trackId, trackType);
        trackOutput.format(payload.format);
    }

    @Override
    public void onReceivingFirstPacket(long timestamp, int sequenceNumber) {
        firstTimestamp = timestamp;
    }

    @Override
    public void consume(ParsableByteArray data, long timestamp, int sequenceNumber, boolean rtpMarker) {
        if (firstTimestamp == -1) {
            firstTimestamp = timestamp;
        }
        int size = data.bytesLeft();
        trackOutput.sampleData(data, size);
        sampleSize += size;
        if (rtpMarker) {
            long timeUs = RtpTimeUtil.toSampleTimeUs(startTimeOffsetUs, timestamp, firstTimestamp, clockRate);
            // Every sample is flagged 1 (key frame) and holds the raw payload bytes, whereas
            // media3's readers strip codec headers and set flags from the frame.
            trackOutput.sampleMetadata(timeUs, 1, sampleSize, 0, null);
            sampleSize = 0;
        }
    }

    @Override
    public void seek(long nextRtpTimestamp, long timeUs) {
        firstTimestamp = nextRtpTimestamp;
        startTimeOffsetUs = timeUs;
        sampleSize = 0;
    }
}

final class qq2 extends RtpSampleReader {
    qq2(PayloadReader payload) {
        super(payload, 2, 90000);
    }
}

final class sq2 extends RtpSampleReader {
    sq2(PayloadReader payload) {
        super(payload, 2, 90000);
    }
}

final class nq2 extends RtpSampleReader {
    nq2(PayloadReader payload) {
        super(payload, 1, 16000);
    }
}

final class tq2 extends RtpSampleReader {
    tq2(PayloadReader payload) {
        super(payload, 1, 44100);
    }
}

final class lq2 extends RtpSampleReader {
    lq2(PayloadReader payload) {
        super(payload, 1, 44100);
    }
}

final class mq2 extends RtpSampleReader {
    mq2(PayloadReader payload) {
        super(payload, 1, 48000);
    }
}

final class br2 extends RtpSampleReader {
    br2(PayloadReader payload) {
        super(payload, 1, 8000);
    }
}

final class rq2 extends RtpSampleReader {
    rq2(PayloadReader payload) {
        super(payload, 2, 90000);
    }
}

final class vq2 extends RtpSampleReader {
    vq2(PayloadReader payload) {
        super(payload, 1, 48000);
    }
}

final class er2 extends RtpSampleReader {
    er2(PayloadReader payload) {
        super(payload, 2, 90000);
    }
}

final class fr2 extends RtpSampleReader {
    fr2(PayloadReader payload) {
        super(payload, 2, 90000);
    }
}
