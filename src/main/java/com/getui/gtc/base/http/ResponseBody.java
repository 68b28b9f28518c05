/*
 * Response content held as a byte array with its media type, readable as raw bytes or UTF-8 text,
 * or written to a file.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.util.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 已读入内存的响应内容
 */
public final class ResponseBody {

    private final MediaType contentType;
    private final byte[] data;

    private ResponseBody(MediaType contentType, byte[] data) {
        this.contentType = contentType;
        this.data = data;
    }

    public static ResponseBody create(MediaType contentType, byte[] data) {
        // Null data becomes an empty array, so bytes() and string() never see null.
        return new ResponseBody(contentType, data != null ? data : new byte[0]);
    }

    public MediaType contentType() {
        return contentType;
    }

    public byte[] bytes() {
        // Returns the stored array itself, not a copy.
        return data;
    }

    public String string() {
        // Always decodes as UTF-8, ignoring any charset in contentType.
        return new String(data, StandardCharsets.UTF_8);
    }

    public void file(File file) throws IOException {
        IOUtils.saveToFile(data, file);
    }
}
