/*
 * A player reports here: onReady with size, duration and rotation, then buffering, loading,
 * playing and completion changes, and errors with code, message and details.
 */
package unnamed;

/**
 * Receives the events of a video player.
 */
public interface PlayerCallbacks {
    void onReady(int width, int height, long durationMs, int rotationDegrees);

    void onBufferingUpdate(long bufferedPosition);

    void onLoadingStarted();

    void onLoadingFinished();

    void onPlayingChanged(boolean isPlaying);

    void onCompleted();

    void onError(String code, String message, Object details);
}
