/*
 * Tests for playback and call-audio helpers: a WebRTC audio track wrapper, an audio focus
 * controller that saves and restores the device's audio state, audio device lookups, and a player
 * listener that turns player events into callbacks. Audio state is read back through Robolectric's
 * AudioManager and its shadow. The player is a small stub whose fixed answers make the listener's
 * output predictable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.media3.common.PlaybackException;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;
import org.webrtc.AudioTrack;
import org.webrtc.AudioTrackSink;

@RunWith(RobolectricTestRunner.class)
public class PlaybackRoutingTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void audioTrackWrapperPassesSinksOnAndGivesTheTrackId() {
        // The wrapper must pass sinks to the underlying track unchanged and report the track's own
        // id.
        AudioTrack track = new AudioTrack("mic");
        AudioTrackWrapper wrapper = new AudioTrackWrapper(track);
        AudioTrackSink sink = (data, bits, rate, channels, frames, time) -> { };
        wrapper.addSink(sink);
        assertEquals(Arrays.asList(sink), track.sinks);
        assertEquals("mic", wrapper.id());
    }

    @Test
    public void focusControllerRequestsFocusInCommunicationModeAndRestoresTheState() {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        ShadowAudioManager shadow = Shadows.shadowOf(audioManager);
        // Starting in normal mode with the speaker on gives restoreState a known state to return
        // to.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        AudioManager.OnAudioFocusChangeListener listener = change -> { };
        AudioFocusController controller = new AudioFocusController(context, new AudioLogger(), audioManager,
                null, null, listener, 0x18, null);

        // saveState must run before any change, because restoreState puts the mode and
        // speakerphone back from this snapshot and also drops the focus request.
        controller.saveState();
        controller.setSpeakerphone(false);
        controller.requestFocus();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadow.getLastAudioFocusRequest().durationHint);
        assertFalse(audioManager.isSpeakerphoneOn());

        controller.restoreState();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        assertNull(controller.focusRequest);
    }

    @Test
    public void deviceHelperStopsAtTheHiddenServiceName() {
        AudioDeviceHelper.AudioDeviceQueries queries = AudioDeviceHelper.instance;
        assertEquals("", queries.typeName(AudioDeviceInfo.TYPE_BUILTIN_MIC));
        // An unknown type number falls back to its decimal text, and findDevice with null returns
        // null.
        assertEquals("999", queries.typeName(999));
        assertNull(queries.findDevice(context, null));
        // The audio service is looked up under the hidden name "": there is none.
        try {
            queries.describeDevices(context);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    /**
     * Stub player that reports a buffered position of 700, a duration of 5000 and a 640x480 size
     * with rotation 90. Both seekToDefaultPosition and prepare count as a restart.
     */
    static final class Player implements androidx.media3.exoplayer.ExoPlayer {
        VideoSize size = new VideoSize(640, 480, 90);
        int restarts;

        public long getBufferedPosition() {
            return 700;
        }

        public VideoSize getVideoSize() {
            return size;
        }

        public void seekToDefaultPosition() {
            restarts++;
        }

        public void prepare() {
            restarts++;
        }

        public long getDuration() {
            return 5000;
        }
    }

    @Test
    public void playerListenerTurnsPlayerEventsIntoCallbacks() {
        List<String> events = new ArrayList<>();
        Player player = new Player();
        PlayerListener listener = new PlayerListener(player, new PlayerCallbacks() {
            public void onReady(int width, int height, long durationMs, int rotationDegrees) {
                events.add("ready " + width + "x" + height + " " + durationMs + " " + rotationDegrees);
            }

            public void onBufferingUpdate(long bufferedPosition) {
                events.add("buffered " + bufferedPosition);
            }

            public void onLoadingStarted() {
                events.add("loading");
            }

            public void onLoadingFinished() {
                events.add("loaded");
            }

            public void onPlayingChanged(boolean isPlaying) {
                events.add("playing " + isPlaying);
            }

            public void onCompleted() {
                events.add("completed");
            }

            public void onError(String code, String message, Object details) {
                events.add("error");
            }
        });
        // State 2 reports loading. The first 3 reports the buffered position, then ready, then
        // loaded, and the repeated 3 adds nothing. The ready event swaps width and height for the
        // 90-degree rotation and passes 0 on as its rotation.
        listener.onPlaybackStateChanged(2);
        listener.onPlaybackStateChanged(3);
        listener.onPlaybackStateChanged(3);
        listener.onIsPlayingChanged(true);
        listener.onPlaybackStateChanged(4);
        // Error 1002 is handled by seeking to the default position and preparing again, with no
        // error callback, which gives the two restarts. Error 4001 reaches onError.
        listener.onPlayerError(new PlaybackException("", null, 1002));
        listener.onPlayerError(new PlaybackException("", null, 4001));
        assertEquals(Arrays.asList("loading", "buffered 700", "ready 480x640 5000 0", "loaded", "playing true",
                "completed", "error"), events);
        assertEquals(2, player.restarts);
    }
}
