// Stand-in for media3's Renderer (AAR only): handed to track selectors, no members called.
package androidx.media3.exoplayer;

/**
 * Declares no members, unlike media3's Renderer.
 */
public interface Renderer {
}
