/*
 * One static lookup that returns Context.getDataDir, a method that needs API level 24 or higher.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's own directories.
 */
public final class FileDirs {
    private FileDirs() {
    }

    // The app's data directory, above its files and cache.
    public static File baseDir(Context context) {
        return context.getDataDir();
    }
}
