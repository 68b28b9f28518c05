// Stand-in for media3's ExoPlayer (AAR only), a player engine that is not rebuilt: the members PlayerListener calls.
package androidx.media3.exoplayer;

public interface ExoPlayer {
    long getBufferedPosition();

    /**
     * Returns the program's own VideoSize type here, not media3's.
     */
    unnamed.VideoSize getVideoSize();

    void seekToDefaultPosition();

    void prepare();

    long getDuration();
}
