/*
 * Small IO helpers that log failures instead of throwing where they can. read and write wrap the
 * streams and close them through closeQuietly, and readString decodes a whole stream as UTF-8.
 */
package com.huawei.hms.scankit.support;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public final class FileIo {
    private FileIo() {
    }

    /**
     * Null is ignored and a failed close is only logged, so this can run in finally blocks without
     * hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.warn("", e.getMessage());
            }
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        connection.disconnect();
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 and decodes once at the end, so a multibyte
        // character split across chunks stays intact. The stream is not closed here; the caller
        // owns it.
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // The file's text, or "" if it can't be read.
    public static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readString(in);
        } catch (IOException e) {
            Logger2.warn("", e.getMessage());
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static void write(File file, String text) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file. A write error is only logged and can
            // leave the file partly written or empty.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger2.warn("", e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }
}
