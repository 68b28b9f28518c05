// Stand-in for media3's RtpReaderUtils (AAR only): converts an RTP timestamp to a sample time.
package unnamed;

public final class RtpTimeUtil {
    private RtpTimeUtil() {
    }

    public static long toSampleTimeUs(long startTimeOffsetUs, long rtpTimestamp, long firstReceivedRtpTimestamp, int mediaFrequency) {
        return startTimeOffsetUs + (rtpTimestamp - firstReceivedRtpTimestamp) * 1000000L / mediaFrequency;
    }
}
