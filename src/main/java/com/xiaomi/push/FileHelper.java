/*
 * createFile calls ensureFile: a missing file and its folders are created, and an existing file is
 * left as it is.
 */
package com.xiaomi.push;

import java.io.File;
import java.io.IOException;

/**
 * {@link IoHelper} under the name MessageStore uses.
 */
public class FileHelper extends IoHelper {
    public static void createFile(File file) throws IOException {
        ensureFile(file);
    }
}
