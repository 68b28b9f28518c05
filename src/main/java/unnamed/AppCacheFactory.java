/*
 * Builds a disk cache factory whose directory is worked out from the app cache directory each time
 * the provider is asked, optionally inside a named subfolder, with a byte limit; the one-argument
 * constructor uses 250 × 1024 × 1024 = 262,144,000 bytes.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

/** @see DiskCacheFactory */
public final class AppCacheFactory extends DiskCacheFactory {
    public AppCacheFactory(Context context) {
        // 250 MB
        this(context, StringDecoder._se_v1("").intern(), 250L * 1024L * 1024L);
    }

    public AppCacheFactory(final Context context, final String name, long bytes) {
        super(new CacheDirProvider() {
            @Override
            public File getCacheDir() {
                File cacheDir = context.getCacheDir();
                // With no cache directory the provider returns null instead of a file.
                if (cacheDir == null) {
                    return null;
                } else {
                    // A null name uses the cache directory itself rather than a subfolder.
                    return name != null ? new File(cacheDir, name) : cacheDir;
                }
            }
        }, bytes);
    }

}
