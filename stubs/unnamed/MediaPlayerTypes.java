// Stand-ins for media3's track selection types (AAR only) under the names Renderer (a TrackSelector) uses:
// BandwidthMeter (Stream), TrackSelectionParameters (Capabilities), TrackSelectorResult (EnableResult),
// TrackGroupArray (StreamGroups), Timeline (PlaybackPosition), AudioAttributes (Offset). No members are called.
package unnamed;

class Stream {
}

class Capabilities {
    static final Capabilities DEFAULT = new Capabilities();
}

class EnableResult {
}

class StreamGroups {
}

class PlaybackPosition {
}

class Offset {
}
