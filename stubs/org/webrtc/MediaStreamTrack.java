// Stand-in for WebRTC's MediaStreamTrack (AAR only): a track with an id.
package org.webrtc;

public class MediaStreamTrack {
    public final String id;

    public MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
