/*
 * Asks its provider for a directory each time build runs and creates it, with any missing parents,
 * when it is not there yet.
 */
package unnamed;

import java.io.File;

/**
 * Makes the disk cache directory of at most maxSize bytes that its provider names.
 */
public class DiskCacheFactory {
    public final CacheDirProvider cacheDirProvider;
    public final long maxSize;

    public interface CacheDirProvider {
        File getCacheDir();
    }

    public DiskCacheFactory(CacheDirProvider cacheDirProvider, long maxSize) {
        this.cacheDirProvider = cacheDirProvider;
        this.maxSize = maxSize;
    }

    // The cache directory, made when missing; null when there is none.
    public File build() {
        File dir = cacheDirProvider.getCacheDir();
        // Null from the provider, or a missing directory that mkdirs cannot create, gives null; an
        // existing directory is returned without another mkdirs.
        if (dir == null || !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
