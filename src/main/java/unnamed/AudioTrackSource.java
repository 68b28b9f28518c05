/*
 * The id names the track; audio sinks from the WebRTC library are attached with addSink.
 */
package unnamed;

import org.webrtc.AudioTrackSink;

/**
 * An audio track that sinks can be added to.
 */
public interface AudioTrackSource {
    void addSink(AudioTrackSink sink);

    String id();
}
