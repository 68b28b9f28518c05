// Stand-in for media3's Format (AAR only): the fields the media code sets and reads.
package androidx.media3.common;

import java.util.List;

public final class Format {
    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final List<byte[]> initializationData;

    Format(Builder builder) {
        this.id = builder.id;
        this.mimeType = builder.mimeType;
        this.width = builder.width;
        this.height = builder.height;
        this.pixelWidthHeightRatio = builder.pixelWidthHeightRatio;
        // An unset list stays null in this stub, unlike media3's Format, which substitutes an
        // empty list.
        this.initializationData = builder.initializationData;
    }

    public static final class Builder {
        String id;
        String mimeType;
        int width = -1;
        int height = -1;
        float pixelWidthHeightRatio = 1;
        List<byte[]> initializationData;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.mimeType = sampleMimeType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setPixelWidthHeightRatio(float pixelWidthHeightRatio) {
            this.pixelWidthHeightRatio = pixelWidthHeightRatio;
            return this;
        }

        public Builder setInitializationData(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
