// Stand-in for media3's RendererCapabilities (AAR only) and its Listener; no members called.
package androidx.media3.exoplayer;

/**
 * Both declare no members, unlike media3's interfaces.
 */
public interface RendererCapabilities {
    interface Listener {
    }
}
