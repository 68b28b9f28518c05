// Stand-in for WebRTC's AudioTrack (AAR only): keeps the sinks its frames go to; the native engine is not rebuilt.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class AudioTrack extends MediaStreamTrack {
    public final List<AudioTrackSink> sinks = new ArrayList<>();

    public AudioTrack(String id) {
        super(id);
    }

    public void addSink(AudioTrackSink sink) {
        // A null sink is skipped here, while WebRTC's AudioTrack throws IllegalArgumentException.
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }
}
