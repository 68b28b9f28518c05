// Stand-in for Play services' Feature (AAR only): an API feature name and version.
package com.google.android.gms.common;

public final class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
