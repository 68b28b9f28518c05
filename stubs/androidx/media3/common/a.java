// Stand-in for media3's Format (AAR only, obfuscated name): the fields the media code sets and reads.
package androidx.media3.common;

import java.util.List;

public final class a {
    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final List<byte[]> initializationData;

    a(b builder) {
        this.id = builder.id;
        this.mimeType = builder.mimeType;
        this.width = builder.width;
        this.height = builder.height;
        this.pixelWidthHeightRatio = builder.pixelWidthHeightRatio;
        this.initializationData = builder.initializationData;
    }

    // Format.Builder under its obfuscated member names.
    public static final class b {
        String id;
        String mimeType;
        int width = -1;
        int height = -1;
        float pixelWidthHeightRatio = 1;
        List<byte[]> initializationData;

        public b a0(String id) {
            this.id = id;
            return this;
        }

        public b o0(String sampleMimeType) {
            this.mimeType = sampleMimeType;
            return this;
        }

        public b v0(int width) {
            this.width = width;
            return this;
        }

        public b Y(int height) {
            this.height = height;
            return this;
        }

        public b k0(float pixelWidthHeightRatio) {
            this.pixelWidthHeightRatio = pixelWidthHeightRatio;
            return this;
        }

        public b b0(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public a K() {
            return new a(this);
        }
    }
}
