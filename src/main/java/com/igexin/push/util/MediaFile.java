/*
 * Wraps image data held either as bytes or as a File read on demand, and identifies the image
 * format from its first ten bytes. readBytes, getImageType and getFileName each store their result
 * in a field, so later calls reuse it. The two static helpers run the same header tests on a bare
 * array. The constructors are private.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件或字节数组数据源：
 * - 传入文件：可读 bytes、文件名；
 * - 传入字节数组：可读 bytes 与 图片类型（并支持设置文件名）。
 *
 * 线程安全：本类不做并发保护。
 */

public final class MediaFile
{
    /**
     * When both file and data are set, data wins; the file is only read while data is null.
     */
    File file;
    private byte[] data;
    String fileName;
    String imageType;

    private MediaFile(String fileName, byte[] data)
    {
        this.fileName = fileName;
        this.data = data;
    }

    private MediaFile(String fileName, byte[] data, String imageType)
    {
        this(fileName, data);
        this.imageType = imageType;
    }

    private MediaFile(byte[] data)
    {
        this.data = data;
    }

    private MediaFile(File file)
    {
        this.file = file;
    }

    private MediaFile(String filePath) { this(new File(filePath));}

    /**
     * Returns stored bytes if present. It returns null when there is no file or it does not exist.
     * Otherwise it reads the file one byte at a time and stores the result, so the file is read
     * only once per instance.
     */
    public byte[] readBytes() throws IOException
    {
        if (data != null) return data;
        if (file == null || !file.exists()) return data;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();

            int ch;
            while ((ch = inputStream.read()) != -1) {
                outputStream.write(ch);
            }

            data = outputStream.toByteArray();
            return data;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * A stored imageType is returned without reading bytes. Otherwise the bytes are classified and
     * the answer stored for later calls.
     */
    private String getImageType() throws IOException
    {
        if (imageType != null) return imageType;

        byte[] bytes = readBytes();
        String header = null;
        String bmpHeader = StringDecoder._se_v1("").intern();
        String jpegHeader = StringDecoder._se_v1("").intern();
        String pngHeader = StringDecoder._se_v1("").intern();
        String gifHeader = StringDecoder._se_v1("").intern();

        // At least 10 bytes are needed because the JFIF test reads index 9; shorter or null input
        // falls through to the default result.
        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                header = gifHeader;
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                header = pngHeader;
            } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                header = jpegHeader;
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                header = bmpHeader;
            }
        }

        String result;
        // Calling equals on the local constant keeps a null header from throwing; no match picks
        // the last branch.
        if (jpegHeader.equals(header)) {
            result = StringDecoder._se_v1("").intern();
        } else if (gifHeader.equals(header)) {
            result = StringDecoder._se_v1("").intern();
        } else if (pngHeader.equals(header)) {
            result = StringDecoder._se_v1("").intern();
        } else if (bmpHeader.equals(header)) {
            result = StringDecoder._se_v1("").intern();
        } else {
            result = StringDecoder._se_v1("").intern();
        }

        imageType = result;
        return imageType;
    }
    /**
     * The name is taken from the file only when it exists. A null result is not stored, so the
     * next call tries again.
     */
    private String getFileName()
    {
        if (fileName == null) {
            if (file != null && file.exists()) {
                fileName = file.getName();
            }
        }

        return fileName;
    }

    /**
     * 根据文件头字节识别图片格式（GIF、PNG、JPEG、BMP）；无法识别则返回 null。
     */
    private static String detectImageFormat(byte[] bytes) {
        String ext = null;

        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                ext = StringDecoder._se_v1("").intern();
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                ext = StringDecoder._se_v1("").intern();
            } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                ext = StringDecoder._se_v1("").intern();
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                ext = StringDecoder._se_v1("").intern();
            }
        }

        return ext;
    }

    /**
     * Static form of getImageType's mapping: header tag to result, with a fallback value for null,
     * short or unmatched bytes. It neither reads a file nor stores anything.
     */
    private static String resolveImageType(byte[] bytes)
    {
        String headerTag = null;
        String bmpHeader = StringDecoder._se_v1("").intern();
        String jpegHeader = StringDecoder._se_v1("").intern();
        String pngHeader = StringDecoder._se_v1("").intern();
        String gifHeader = StringDecoder._se_v1("").intern();

        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                headerTag = gifHeader;
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                headerTag = pngHeader;
            } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                headerTag = jpegHeader;
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                headerTag = bmpHeader;
            }
        }

        String identifiedType;
        if (jpegHeader.equals(headerTag)) {
            identifiedType = StringDecoder._se_v1("").intern();
        } else if (gifHeader.equals(headerTag)) {
            identifiedType = StringDecoder._se_v1("").intern();
        } else if (pngHeader.equals(headerTag)) {
            identifiedType = StringDecoder._se_v1("").intern();
        } else if (bmpHeader.equals(headerTag)) {
            identifiedType = StringDecoder._se_v1("").intern();
        } else {
            identifiedType = StringDecoder._se_v1("").intern();
        }

        return identifiedType;
    }
}
