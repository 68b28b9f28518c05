/*
 * Read-only view of values keyed by TrackType, iterable over the video and audio values.
 * Implementations supply hasTrack and getTrack, and DefaultImpls builds the other accessors on
 * those two. The OrNull accessors check presence first and return null for an absent track.
 * getAudio and getVideo call getTrack directly, so they behave as getTrack does when the track is
 * absent.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;

public interface TrackSelection<T> extends Iterable<T>, TrackIterable {
    boolean getHasAudio();

    T getVideoOrNull();

    T getAudioOrNull();

    T getTrack(TrackType type);

    boolean getHasVideo();

    T getAudio();

    T getVideo();

    int getSize();

    boolean hasTrack(TrackType type);

    T getTrackOrNull(TrackType type);

    public static final class DefaultImpls {
        public static <T> boolean getHasAudio(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            // Presence of audio is defined by hasTrack, so it follows whatever the implementation
            // counts as present.
            return selection.hasTrack(TrackType.AUDIO);
        }

        public static <T> T getAudioOrNull(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            return selection.getTrackOrNull(TrackType.AUDIO);
        }

        public static <T> boolean getHasVideo(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            return selection.hasTrack(TrackType.VIDEO);
        }

        public static <T> T getTrackOrNull(TrackSelection<T> selection, TrackType type) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            NullChecks.checkNotNullParameter(type, StringDecoder.decode("").intern());
            // Presence is checked first, so getTrack is never reached for an absent track and the
            // result is null instead.
            return selection.hasTrack(type) ? selection.getTrack(type) : null;
        }

        public static <T> T getVideoOrNull(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            return selection.getTrackOrNull(TrackType.VIDEO);
        }

        public static <T> T getAudio(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            // No presence check here: this delegates to getTrack, so an absent audio track is
            // handled by the implementation's getTrack.
            return selection.getTrack(TrackType.AUDIO);
        }

        public static <T> T getVideo(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            return selection.getTrack(TrackType.VIDEO);
        }

        public static <T> int getSize(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            // Size and iteration are built from the same two-element list, video first and audio
            // second, so the two stay consistent.
            return CollectionUtil.listOf(selection.getVideoOrNull(), selection.getAudioOrNull()).size();
        }

        public static <T> Iterator<T> iterator(TrackSelection<T> selection) {
            NullChecks.checkNotNullParameter(selection, StringDecoder.decode("").intern());
            // Yields the video value first, then the audio value.
            return CollectionUtil.listOf(selection.getVideoOrNull(), selection.getAudioOrNull()).iterator();
        }
    }
}
