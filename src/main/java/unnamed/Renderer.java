/*
 * Abstract base that keeps a listener and a stream, set together by init and cleared by reset. The
 * notify methods forward to the listener only while one is set, and subclasses supply
 * handleMessage and enable.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlaybackException;

public abstract class Renderer {

  public interface Listener {

    default void onError(androidx.media3.exoplayer.Renderer error) {}

    void onReady();

  }

  public Listener listener;
  public Stream stream;

  /**
   * Meant for use between init and reset; outside that window stream is null, which
   * Assertions.checkStateNotNull checks.
   */
  public final Stream getStream() {
    return Assertions.checkStateNotNull(this.stream);
  }

  public Capabilities getCapabilities() {
    return Capabilities.DEFAULT;
  }

  public androidx.media3.exoplayer.RendererCapabilities.Listener getTrackInfo() {
    return null;
  }

  public void init(Listener listener, Stream stream) {
    this.listener = listener;
    this.stream = stream;
  }

  public final void notifyReady() {
    if (this.listener != null)
      this.listener.onReady();
  }

  public final void notifyEvent(androidx.media3.exoplayer.Renderer event) {
    if (this.listener != null)
      this.listener.onError(event);
  }

  /**
   * Defaults to false unless a subclass overrides it.
   */
  public boolean isPlaybackActive() {
    return false;
  }

  public abstract void handleMessage(Object message);

  public void reset() {
    this.listener = null;
    this.stream = null;
  }

  public abstract EnableResult enable(
      androidx.media3.exoplayer.RendererCapabilities[] renderers,
      StreamGroups streams,
      androidx.media3.exoplayer.source.MediaSource.MediaPeriodId mediaPeriodId,
      PlaybackPosition positionUs
  ) throws ExoPlaybackException;

  public void setOffset(Offset offset) {
  }

  public void onCapabilitiesChanged(Capabilities capabilities) {
  }

}
