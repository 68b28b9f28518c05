// Stand-in for media3's RendererCapabilities (AAR only, obfuscated name) and its listener a; no members called.
package androidx.media3.exoplayer;

public interface q {
    interface a {
    }
}
