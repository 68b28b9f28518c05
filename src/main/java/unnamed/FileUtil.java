/*
 * Returns true only when the file and everything under it were deleted; on a failure it still
 * deletes whatever it can.
 */
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

// Kotlin's File.deleteRecursively under the name this code calls it by; the work is kotlin-stdlib's.
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean deleteRecursively(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
