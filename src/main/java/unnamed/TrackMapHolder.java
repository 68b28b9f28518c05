/*
 * Mutable holder of one value per TrackType, backed by a map seeded with VIDEO and AUDIO entries.
 * getTrack, hasTrack and putTrack work on the map directly, and every other accessor hands off to
 * MutableTrackSelection.DefaultImpls. A null value counts as an absent track, so clearing a track
 * leaves its key in place.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

import java.util.Iterator;
import java.util.Map;

public final class TrackMapHolder<T> implements MutableTrackSelection<T> {
    /**
     * After construction the map holds VIDEO and AUDIO keys, and an absent track is stored as a
     * null value rather than a missing key.
     */
    public final Map<TrackType, T> tracks;

    @Override
    public boolean getHasAudio() {
        return MutableTrackSelection.DefaultImpls.hasAudio(this);
    }

    @Override
    public T getVideoOrNull() {
        return MutableTrackSelection.DefaultImpls.getVideoOrNull(this);
    }

    @Override
    public T getAudioOrNull() {
        return MutableTrackSelection.DefaultImpls.getAudioOrNull(this);
    }

    @Override
    public T getTrackOrNull(TrackType type) {
        return MutableTrackSelection.DefaultImpls.getTrackOrNull(this, type);
    }

    @Override
    public T getAudio() {
        return MutableTrackSelection.DefaultImpls.getAudio(this);
    }

    @Override
    public boolean getHasVideo() {
        return MutableTrackSelection.DefaultImpls.hasVideo(this);
    }

    @Override
    public T getVideo() {
        return MutableTrackSelection.DefaultImpls.getVideo(this);
    }

    @Override
    public void setAudio(T value) {
        MutableTrackSelection.DefaultImpls.setAudio(this, value);
    }

    @Override
    public void setVideo(T value) {
        MutableTrackSelection.DefaultImpls.setVideo(this, value);
    }

    @Override
    public void setTracks(T video, T audio) {
        MutableTrackSelection.DefaultImpls.setTracks(this, video, audio);
    }

    @Override
    public Iterator<T> iterator() {
        return MutableTrackSelection.DefaultImpls.iterator(this);
    }

    @Override
    public T getTrack(TrackType type) {
        // Throws IllegalArgumentException when the stored value is null, so a caller unsure
        // whether a track exists should check hasTrack or use getTrackOrNull first.
        NullChecks.checkNotNullParameter(type, StringDecoder.decode("").intern());
        T track = this.tracks.get(type);
        if (track == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern().toString());
        } else {
            return track;
        }
    }

    @Override
    public boolean hasTrack(TrackType type) {
        NullChecks.checkNotNullParameter(type, StringDecoder.decode("").intern());
        // True only for a non-null value, so a key that maps to null counts as absent.
        return this.tracks.get(type) != null;
    }

    @Override
    public int getSize() {
        return MutableTrackSelection.DefaultImpls.getSize(this);
    }

    @Override
    public void putTrack(TrackType type, T track) {
        NullChecks.checkNotNullParameter(type, StringDecoder.decode("").intern());
        // Putting null marks the track absent without removing its key.
        this.tracks.put(type, track);
    }

    public TrackMapHolder(T video, T audio) {
        // For example, new TrackMapHolder(v, null) has video only: hasTrack(VIDEO) is true and
        // hasTrack(AUDIO) is false.
        this.tracks = MapUtil.mutableMapOf(PairUtil.to(TrackType.VIDEO, video), PairUtil.to(TrackType.AUDIO, audio));
    }
}
