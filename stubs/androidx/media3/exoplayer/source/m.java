// Stand-in for media3's MediaSource (AAR only, obfuscated name) and its MediaPeriodId b; no members called.
package androidx.media3.exoplayer.source;

public interface m {
    final class b {
    }
}
