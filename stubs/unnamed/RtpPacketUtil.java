// Stand-in for media3's RtpPacket helpers (AAR only): RTP sequence numbers wrap at 2^16.
package unnamed;

public final class RtpPacketUtil {
    private RtpPacketUtil() {
    }

    public static int nextSequence(int sequenceNumber) {
        return (sequenceNumber + 1) % 65536;
    }
}
