/*
 * Listener methods have empty default bodies, so an implementation overrides only the events it
 * needs.
 */
package unnamed;

import androidx.media3.common.PlaybackException;

/**
 * Player events, as PlayerListener handles them.
 */
public interface PlayerEvents {
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
