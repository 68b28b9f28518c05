/*
 * Each call makes a new AudioFocusRequest, an API 26 class. Its attributes carry the given content
 * type and usage, and its focus changes go to the listener.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Builds an audio focus request for a focus gain and the audio's content type and usage.
 */
public class FocusRequestBuilder {
    public AudioFocusRequest build(AudioManager.OnAudioFocusChangeListener listener, int focusGain, int contentType,
            int usage) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(contentType)
                .setUsage(usage)
                .build();
        // focusGain must be one of the AudioManager.AUDIOFOCUS_GAIN values;
        // AudioFocusRequest.Builder rejects others with IllegalArgumentException.
        return new AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(listener)
                .build();
    }
}
