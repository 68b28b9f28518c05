/*
 * Turns ExoPlayer events into PlayerCallbacks calls: playback states map to size, buffering and
 * completion callbacks, play-state changes pass straight through, and one error code triggers a
 * re-prepare instead of an error report. The loading and sizeReported flags make loading start and
 * finish callbacks fire only on change, and the ready size get reported once.
 */
package unnamed;

import androidx.media3.common.PlaybackException;

import apkmanager.stringen.v1.H299b8be0;

/**
 * Listener for translating events onto application callbacks.
 */
public final class PlayerListener implements PlayerEvents.Listener {
    public final androidx.media3.exoplayer.ExoPlayer player;
    public final PlayerCallbacks listener;

    public boolean loading = false;
    public boolean sizeReported = false;

    public PlayerListener(androidx.media3.exoplayer.ExoPlayer player, PlayerCallbacks listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            // ready
            case 3:
                reportVideoSize();
                break;
            // buffering
            case 2:
                setLoading(true);
                listener.onBufferingUpdate(player.getBufferedPosition());
                break;
            // ended
            case 4:
                listener.onCompleted();
                break;
        }
        // Every state other than buffering ends loading, including states without a case above.
        if (playbackState != 2) {
            setLoading(false);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        listener.onPlayingChanged(isPlaying);
    }

    public final void reportVideoSize() {
        // sizeReported is never cleared, so only the first ready state reports a size.
        if (sizeReported) {
            return;
        }
        sizeReported = true;
        VideoSize videoSize = player.getVideoSize();
        int width = videoSize.width;
        int height = videoSize.height;
        int rotation = 0;
        if (width != 0 && height != 0) {
            rotation = videoSize.rotationDegrees;
            // For a 1920x1080 video at 90 or 270 degrees the callback gets 1080x1920 with rotation
            // 0; at 180 it gets 1920x1080 with 180; a zero width or height keeps rotation 0.
            if (rotation == 90 || rotation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            // Quarter turns are expressed by the swapped size; only a half turn is passed on
            if (rotation != 180) {
                rotation = 0;
            }
        }
        listener.onReady(width, height, player.getDuration(), rotation);
    }


    @Override
    public void onPlayerError(PlaybackException error) {
        setLoading(false);
        // Error code 1002 is handled by seeking to the default position and preparing again, with
        // no error callback.
        if (error.errorCode == 1002) {
            player.seekToDefaultPosition();
            player.prepare();
        } else {
            String message = H299b8be0._se_v1("").intern() + error;
            listener.onError(H299b8be0._se_v1("").intern(), message, null);
        }
    }

    public final void setLoading(boolean isLoading) {
        // Repeated calls with the same value are ignored, so listeners see alternating start and
        // finish events.
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        if (isLoading) {
            listener.onLoadingStarted();
        } else {
            listener.onLoadingFinished();
        }
    }
}
