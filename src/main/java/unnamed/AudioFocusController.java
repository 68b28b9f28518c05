/*
 * Saves the device audio mode, microphone mute and speakerphone state, then requests audio focus
 * with a configurable gain, usage, content type, stream type and mode. Later it puts the saved
 * state back and gives up focus. The setters only change fields, so they take effect on the next
 * requestFocus call. On Android O and later, focus goes through an AudioFocusRequest kept in
 * focusRequest so restoreState can abandon that same request; older versions use the
 * listener-based AudioManager calls.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AudioFocusController {
    public final AudioLogger logger;
    public final VersionProvider versionProvider;
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public final FocusRequestBuilder requestBuilder;
    public final AudioManager audioManager;
    public final Context context;
    /**
     * Set only by requestFocus on Android O or later and cleared by restoreState; stays null when
     * the builder returns null.
     */
    public AudioFocusRequest focusRequest;
    /**
     * Filled by saveState; if restoreState runs first, it writes back the field defaults false,
     * false and 0.
     */
    public boolean previousSpeakerphone, previousMicMute;
    public int previousMode;
    public int usage;
    public int mode;
    public int focusGain;
    /**
     * Used only on the pre-O focus path; the constructor leaves it at 0 until setStreamType is
     * called.
     */
    public int streamType;
    public int contentType;

    /**
     * Each dependency is null-checked before it is stored, then the request defaults are set:
     * in-communication mode, transient focus gain, content type 2 and usage 1.
     */
    public AudioFocusController(Context context, AudioLogger logger, AudioManager audioManager, VersionProvider versionProvider, FocusRequestBuilder requestBuilder, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        NullChecks.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(logger, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(audioManager, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(versionProvider, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(requestBuilder, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(focusChangeListener, StringDecoder._se_v1("").intern());

        this.context = context;
        this.logger = logger;
        this.audioManager = audioManager;
        this.versionProvider = versionProvider;
        this.requestBuilder = requestBuilder;
        this.focusChangeListener = focusChangeListener;

        this.mode = AudioManager.MODE_IN_COMMUNICATION;
        this.focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        this.contentType = 2;
        this.usage = 1;
    }

    // bit 8 of the mask selects a default version provider, bit 0x10 a default request builder
    public AudioFocusController(Context context, AudioLogger logger, AudioManager audioManager, VersionProvider versionProvider, FocusRequestBuilder requestBuilder, AudioManager.OnAudioFocusChangeListener focusChangeListener, int mask, DefaultConstructorMarker marker) {
        // Example: a mask of 0x18 replaces both the version provider and the request builder with
        // new defaults, while a mask of 0 keeps the passed ones.
        this(context, logger, audioManager, (mask & 8) != 0 ? new VersionProvider() : versionProvider,
                (mask & 0x10) != 0 ? new FocusRequestBuilder() : requestBuilder, focusChangeListener);
    }

    public final void saveState() {
        this.previousMode = this.audioManager.getMode();
        this.previousMicMute = this.audioManager.isMicrophoneMute();
        this.previousSpeakerphone = this.audioManager.isSpeakerphoneOn();
    }

    public final void setBluetoothSco(boolean enabled) {
        if (enabled)
            this.audioManager.startBluetoothSco();
        else
            this.audioManager.stopBluetoothSco();
    }

    public final void setSpeakerphone(boolean enabled) {
        this.audioManager.setSpeakerphoneOn(enabled);
    }

    /**
     * Returns the mode that requestFocus will apply, not the mode the AudioManager currently
     * reports.
     */
    public final int getMode() {
        return this.mode;
    }

    public final boolean hasRequiredFeature() {
        final boolean hasFeature = this.context.getPackageManager()
                .hasSystemFeature(StringDecoder._se_v1("").intern());

        // A debug line is logged only when the feature is present; the result is returned either
        // way.
        if (hasFeature)
            this.logger.debug(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        return hasFeature;
    }

    public final void setMicrophoneMute(boolean isMuted) {
        this.audioManager.setMicrophoneMute(isMuted);
    }

    @SuppressLint("NewApi")
    public final void restoreState() {
        this.audioManager.setMode(this.previousMode);
        this.setMicrophoneMute(this.previousMicMute);
        this.setSpeakerphone(this.previousSpeakerphone);

        // The SDK level comes from versionProvider rather than Build, and it decides whether the
        // request-based or the listener-based call is used.
        if (this.versionProvider.getSdkVersion() >= Build.VERSION_CODES.O) {
            if (this.focusRequest != null) {
                this.audioManager.abandonAudioFocusRequest(this.focusRequest);
            }

            // Cleared after abandoning, so a second restoreState call does not abandon the same
            // request again.
            this.focusRequest = null;
        } else
            this.audioManager.abandonAudioFocus(this.focusChangeListener);
    }

    public final void setUsage(int usage) {
        this.usage = usage;
    }

    public final void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @SuppressLint("NewApi")
    public final void requestFocus() {
        if (this.versionProvider.getSdkVersion() >= Build.VERSION_CODES.O) {
            this.focusRequest = this.requestBuilder.build(this.focusChangeListener,
                    this.focusGain, this.contentType, this.usage);

            final AudioFocusRequest request = this.focusRequest;
            // If the builder returns null, no focus is requested, but the mode below is still
            // applied.
            if (request != null)
                this.audioManager.requestAudioFocus(request);
        } else {
            this.audioManager.requestAudioFocus(this.focusChangeListener,
                    this.streamType, this.focusGain);
        }

        // The configured mode is applied after the focus request on both version paths.
        this.audioManager.setMode(this.mode);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final void setFocusGain(int gain) {
        this.focusGain = gain;
    }

}
