/*
 * Adapts a WebRTC AudioTrack to AudioTrackSource; the constructor rejects a null track, but since
 * the field is public and reassignable, both methods read it into a local once and treat null as
 * absent.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import org.webrtc.AudioTrack;
import org.webrtc.AudioTrackSink;
import org.webrtc.MediaStreamTrack;

/**
 * Implementation of AudioTrackSource. Just a not null wrapper
 */
public final class AudioTrackWrapper implements AudioTrackSource {

    public AudioTrack track;

    public AudioTrackWrapper(AudioTrack track) {
        NullChecks.checkParameterNotNull(track, H299b8be0._se_v1("").intern());
        this.track = track;
    }

    @Override
    public void addSink(AudioTrackSink sink) {
        AudioTrack current = this.track;
        if (null != current) {
            current.addSink(sink);
        }
    }

    @Override
    public String id() {
        MediaStreamTrack current = this.track;
        String trackId = (null == current ? null : current.id());
        // A missing track or a null id yields an empty string, never null.
        return null == trackId ? "" : trackId;
    }
}
