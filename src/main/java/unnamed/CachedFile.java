/*
 * Built either by the constructor or by CachedFileBuilder, whose setters each return the builder
 * so they chain before build.
 */
package unnamed;

import android.net.Uri;

/**
 * A picked file copied to the cache: its path, name, source URI, size and, when asked for, its bytes.
 */
public final class CachedFile {
    public final String path;
    public final String name;
    public final Uri uri;
    public final long size;
    /**
     * Assigned as given, not copied, so later changes to the array show through.
     */
    public final byte[] bytes;

    public CachedFile(String path, String name, Uri uri, long size, byte[] bytes) {
        this.path = path;
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.bytes = bytes;
    }

    public static final class CachedFileBuilder {
        public String path;
        public String name;
        public Uri uri;
        /**
         * Stays 0, and the other fields null, when their setter is never called; build checks
         * nothing.
         */
        public long size;
        public byte[] bytes;

        public CachedFileBuilder setFilePath(String path) {
            this.path = path;
            return this;
        }

        public CachedFileBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public CachedFileBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public CachedFileBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public CachedFileBuilder setData(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public CachedFile build() {
            // Each call makes a new CachedFile from the current fields, so the builder can be
            // changed and reused.
            return new CachedFile(path, name, uri, size, bytes);
        }
    }
}
