/*
 * File helpers: closing a stream without raising IOException, and creating a file along with any
 * missing folders.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the stats storage; {@link FileHelper} is its other name.
 */
public class IoHelper {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is dropped, so a call in a finally block cannot hide
                // an earlier exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Creates the file and its folders when it is missing.
    public static void ensureFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                // If the folders can't be made, createNewFile below throws IOException to the
                // caller.
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
