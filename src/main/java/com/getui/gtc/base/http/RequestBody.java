/*
 * Abstract request body: subclasses give a content type and write bytes to a stream. Factories
 * cover strings, byte arrays and files, and bytes() buffers any body by writing it into memory.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.util.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public abstract void writeTo(OutputStream out) throws IOException;

    /**
     * Used by GtRASCryptoInterceptor to get the body for encryption; a file body is read whole
     * into memory here.
     */
    public byte[] bytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    public static RequestBody create(MediaType type, String content) {
        // Strings are always encoded as UTF-8, whatever charset the type names.
        return create(type, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(final MediaType type, final byte[] content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                // The array is written as passed, so changing it after create changes what is
                // sent.
                out.write(content);
            }
        };
    }

    public static RequestBody create(final MediaType type, final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                // The file is opened on every write, so the body can be written more than once. A
                // missing file fails only at that point, with FileNotFoundException.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    IOUtils.safeClose(in);
                }
            }
        };
    }
}
