// Stand-in for media3's ExoPlaybackException (AAR only).
package androidx.media3.exoplayer;

/**
 * Extends Exception directly here; media3's ExoPlaybackException extends PlaybackException.
 */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
