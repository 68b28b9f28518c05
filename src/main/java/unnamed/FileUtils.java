/*
 * Reads the whole file into one array, so memory use grows with file size; read errors surface as
 * IOException.
 */
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

// Kotlin's File.readBytes under the name this code calls it by; the work is kotlin-stdlib's FilesKt.
public final class FileUtils {
    private FileUtils() {
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }
}
