/*
 * Value types for a font provider's answer, built by FontProvider.fetchFonts. FontFetchStatus
 * pairs a status code with one FontFileEntry for each row the provider returned. FontBufferLoader
 * reads each entry's URI and result code. Arrays are stored and returned as given, without copies.
 */
package unnamed;

import android.net.Uri;

/**
 * What a font provider answered.
 */
public final class FontFetchResult {
    private FontFetchResult() {
    }

    /** The provider's status (0 ok, 1 wrong provider) and its font files. */
    public static final class FontFetchStatus {
        public final int statusCode;
        public final FontFileEntry[] fontFiles;

        public FontFetchStatus(int statusCode, FontFileEntry[] fontFiles) {
            this.statusCode = statusCode;
            this.fontFiles = fontFiles;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public FontFileEntry[] getFontFiles() {
            return fontFiles;
        }
    }

    /** One font file: where to open it, its index in a collection, weight, style and result code. */
    public static final class FontFileEntry {
        /**
         * A content URI: the provider's file path plus a file id, or the base URI plus the row id
         * when the provider has no file id column.
         */
        public final Uri uri;
        public final int ttcIndex;
        /**
         * FontProvider puts 400 here when the provider has no weight column.
         */
        public final int weight;
        /**
         * True only when the provider's italic column held 1; any other value, or a missing
         * column, reads as upright.
         */
        public final boolean italic;
        /**
         * Per-file status; FontBufferLoader maps only entries whose code is 0.
         */
        public final int resultCode;

        public FontFileEntry(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            this.uri = uri;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        public Uri getUri() {
            return uri;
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

        public int getResultCode() {
            return resultCode;
        }
    }
}
