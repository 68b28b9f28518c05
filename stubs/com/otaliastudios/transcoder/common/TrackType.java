// Stand-in for the transcoder library's TrackType (AAR only).
package com.otaliastudios.transcoder.common;

public enum TrackType {
    AUDIO, VIDEO
}
