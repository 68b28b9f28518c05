// Stand-in for media3's ExoPlayer (AAR only, obfuscated name), a player engine that is not rebuilt: the members
// PlayerListener calls (y buffered position, o video size, p seek to the default position).
package androidx.media3.exoplayer;

public interface g {
    long y();

    unnamed.VideoSize o();

    void p();

    void prepare();

    long getDuration();
}
