package unnamed;

// Kotlin's KMappedMarker under the name this code uses: a marker with no members.
public interface TrackIterable {
}
