/*
 * Two immutable value types for font families read from resources: FontFamilySpec holds an array
 * of FontSpec, and each FontSpec holds one file's path, collection index, weight, italic flag and
 * variation settings. Arrays and strings are kept exactly as passed in, so getFonts returns the
 * caller's own array.
 */
package unnamed;

/**
 * A font family declared in resources, and its fonts.
 */
public final class FontFamilyParser {
    private FontFamilyParser() {
    }

    public static final class FontFamilySpec {
        public final FontSpec[] fonts;

        public FontFamilySpec(FontSpec[] fonts) {
            this.fonts = fonts;
        }

        public FontSpec[] getFonts() {
            return fonts;
        }
    }

    /** A font of a family: its asset path, collection index, weight, style and variation settings. */
    public static final class FontSpec {
        public final String path;
        /**
         * Which face to use inside a font collection file.
         */
        public final int ttcIndex;
        public final int weight;
        public final boolean italic;
        public final String variationSettings;

        public FontSpec(String path, int ttcIndex, int weight, boolean italic, String variationSettings) {
            this.path = path;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
        }

        public String getPath() {
            return path;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public String getVariationSettings() {
            return variationSettings;
        }
    }
}
