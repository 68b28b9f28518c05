// Stand-in for media3's MediaSource (AAR only) and its MediaPeriodId; no members called.
package androidx.media3.exoplayer.source;

public interface MediaSource {
    /**
     * Empty, unlike media3's MediaPeriodId, which identifies a period.
     */
    final class MediaPeriodId {
    }
}
