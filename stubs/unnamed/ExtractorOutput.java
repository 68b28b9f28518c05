// Stand-in for media3's ExtractorOutput (AAR only): hands out one TrackOutput per track.
package unnamed;

public interface ExtractorOutput {
    TrackOutput track(int id, int type);
}
