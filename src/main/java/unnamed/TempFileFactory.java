/*
 * Shared instance that picks a random UUID as a file name in the app's cache directory. It only
 * builds the File object and does not create the file on disk.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

import java.io.File;
import java.util.UUID;

public final class TempFileFactory {
    public static final TempFileFactory instance = new TempFileFactory();

    public final File createTempFile(Context context) {
        // A null context fails this check before any name is made.
        NullChecks.checkNotNullParameter(context, H299b8be0._se_v1("").intern());
        String str = UUID.randomUUID().toString();
        NullChecks.checkNotNullValue(str, H299b8be0._se_v1("").intern());
        return new File(context.getCacheDir(), str);
    }
}
