/*
 * Adds writers to TrackSelection, and every setter funnels into putTrack with a TrackType, so an
 * implementation stores one track per type in a single place. DefaultImpls holds static bodies for
 * the interface methods, each taking the selection as its first argument. Read methods forward to
 * TrackSelection.DefaultImpls unchanged, and write methods call putTrack on the selection they are
 * given.
 */
package unnamed;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;

/**
 * A TrackSelection whose tracks can be set.
 */
public interface MutableTrackSelection<T> extends TrackSelection<T> {
    /**
     * This is the single write path: setAudio, setVideo and setTracks in DefaultImpls all end
     * here.
     */
    void putTrack(TrackType type, T track);

    void setAudio(T value);

    void setVideo(T value);

    void setTracks(T video, T audio);

    /**
     * These are static counterparts of the interface methods, the form Kotlin uses so Java
     * implementers can reuse interface default bodies.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Reading is unchanged by mutability, so each read helper hands the selection to
         * TrackSelection's version.
         */
        public static <T> boolean hasAudio(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getHasAudio(selection);
        }

        public static <T> boolean hasVideo(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getHasVideo(selection);
        }

        public static <T> T getAudioOrNull(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getAudioOrNull(selection);
        }

        public static <T> T getVideoOrNull(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getVideoOrNull(selection);
        }

        public static <T> T getTrackOrNull(MutableTrackSelection<T> selection, TrackType type) {
            return TrackSelection.DefaultImpls.getTrackOrNull(selection, type);
        }

        public static <T> T getAudio(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getAudio(selection);
        }

        public static <T> T getVideo(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getVideo(selection);
        }

        public static <T> int getSize(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.getSize(selection);
        }

        public static <T> Iterator<T> iterator(MutableTrackSelection<T> selection) {
            return TrackSelection.DefaultImpls.iterator(selection);
        }

        public static <T> void setAudio(MutableTrackSelection<T> selection, T value) {
            selection.putTrack(TrackType.AUDIO, value);
        }

        public static <T> void setVideo(MutableTrackSelection<T> selection, T value) {
            selection.putTrack(TrackType.VIDEO, value);
        }

        /**
         * Video is stored before audio, so a putTrack that reacts to each store sees the tracks in
         * that order.
         */
        public static <T> void setTracks(MutableTrackSelection<T> selection, T video, T audio) {
            selection.putTrack(TrackType.VIDEO, video);
            selection.putTrack(TrackType.AUDIO, audio);
        }
    }
}
