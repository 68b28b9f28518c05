// Stand-in for just_audio's AudioPlayer (outside code, a media player): created under an id, released by dispose().
package com.ryanheise.just_audio;

import android.content.Context;

import java.util.List;

import unnamed.BinaryMessenger;

public class AudioPlayer {
    public final String id;
    public boolean disposed;

    public AudioPlayer(Context context, BinaryMessenger messenger, String id, Object audioLoadConfiguration, List<?> rawAudioEffects, Object offloadSchedulingEnabled) {
        // Keeps only the id; just_audio's player also opens its method and event channels on the
        // messenger.
        this.id = id;
    }

    public void dispose() {
        disposed = true;
    }
}
