/*
 * Sends HTTP requests through HttpURLConnection and returns the response bodies as byte arrays.
 * Parameter maps go through encodeParams, and then either appendQuery adds them to the URL
 * (openRequest, buildUrl) or postParamsEncoded writes them as the request body. Every connection
 * is made by openConnection, which sets the method, headers and default timeouts; each request
 * helper then replaces both timeouts with its own values. readResponse reads the error stream when
 * one is offered and the input stream otherwise, and the calling helpers disconnect in finally
 * blocks. The only state shared across calls is in the MediaFile objects, whose fileName and
 * imageType postMultipartBody may fill in.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @desc DO GET OR POST
 */
public class HttpUtils {


    public static final String headerPrefix = "";

    public static final String separatorToken = "";


    private static final String httpGet = "GET";

    private static final String paramSeparator = "";
    private static final String lineSeparator = "";

    /**
     * Applied by openConnection to both the connect and the read timeout; every caller in this
     * class overrides both right after.
     */
    private static final int defaultTimeoutMs = 30000;


    /**
     * Decodes the whole stream with the named charset, 256 chars at a time. The input is closed in
     * the finally block even when decoding fails; an unknown charset name makes the
     * InputStreamReader constructor throw UnsupportedEncodingException, which propagates after the
     * close.
     */
    private static String readText(InputStream input, String charset) throws Exception {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));

            StringWriter writer = new StringWriter();

            char[] buffer = new char[256];
            int read = 0;
            while (true) {
                read = reader.read(buffer);
                if (read <= 0) break;

                writer.write(buffer, 0, read);
            }
            return writer.toString();
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Finds the first trimmed part of the content type that starts with a decoded prefix and
     * returns the trimmed text after its first delimiter. A null or empty content type, or no
     * matching part, yields the decoded default at the end. split takes a regular expression, so
     * the decoded separators are read as regex patterns.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] parts = contentType.split(StringDecoder._se_v1("").intern());

            for (String part : parts) {
                String trimmed = part.trim();
                if (trimmed.startsWith(StringDecoder._se_v1("").intern())) {
                    String[] values = trimmed.split(StringDecoder._se_v1("").intern(), 2);

                    if (values.length == 2 && !TextUtils.isEmpty(values[1])) {
                        return values[1].trim();
                    }

                    // A matching part with an empty value ends the search here instead of trying
                    // later parts, so the default is returned.
                    break;
                }
            }

        }

        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map; appendQuery treats that as no query and
     * postParamsEncoded turns it into an empty body. Entries with an empty key or value are
     * skipped, so a map made only of such entries yields an empty string. Keys are appended as
     * they are; only values pass through URLEncoder. Example: {a: "x y", b: ""} gives a, the
     * decoded separator, then "x+y", and b is dropped.
     */
    private static String encodeParams(Map<String, String> params, String charset) throws Exception {

        if (params == null || params.isEmpty()) {
            return null;
        }

        String encode = charset;

        // URLEncoder.encode needs a charset name and throws UnsupportedEncodingException for
        // unknown ones, so an empty name is replaced by the decoded default first.
        if (TextUtils.isEmpty(charset)) {
            encode = StringDecoder._se_v1("").intern();
        }

        StringBuilder sb = new StringBuilder();
        // Stays false until the first kept entry, so the joining separator goes only between kept
        // entries, and skipped entries never leave a leading separator.
        boolean first = false;

        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();

            String valeu = param.getValue();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(valeu)) {
                continue;
            }

            if (first) {
                sb.append(StringDecoder._se_v1("").intern());
            } else {
                first = true;
            }

            sb.append(key).append(StringDecoder._se_v1("").intern()).append(URLEncoder.encode(valeu, encode));
        }

        return sb.toString();
    }


    /**
     * Creates the connection object without connecting. The actual connect happens later, when a
     * caller gets the output or input stream, so the timeout overrides that callers set afterwards
     * still take effect.
     */
    private static HttpURLConnection openConnection(URL url, String method,String contentType) throws Exception {

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(defaultTimeoutMs);
        conn.setReadTimeout(defaultTimeoutMs);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
        // The third header value is the host and the port joined by a decoded separator.
        StringBuilder sb = new StringBuilder(url.getHost());
        sb.append(StringDecoder._se_v1("").intern()).append(url.getPort());
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), sb.toString());

        return conn;
    }


    /**
     * Parses the URL first, so a malformed URL throws MalformedURLException even when there is no
     * query. With a null or empty query the parsed URL is returned unchanged. Otherwise the
     * separator is chosen by whether the URL already has a query, and it is added only when the
     * URL does not already end with it.
     */
    private static URL appendQuery(String url, final String query) throws Exception {

        URL nativeURL = new URL(url);
        if (TextUtils.isEmpty(query)) {
            return nativeURL;
        }

        String orignalQuery = nativeURL.getQuery();
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(orignalQuery)) {
            String separator = StringDecoder._se_v1("").intern();
            if (!url.endsWith(separator)) {
                sb.append(url).append(separator).append(query);
            } else {
                sb.append(url).append(query);
            }

        } else {
            String separator = StringDecoder._se_v1("").intern();
            if (!url.endsWith(separator)) {
                sb.append(url).append(separator).append(query);
            } else {
                sb.append(url).append(query);
            }
        }

        return new URL(sb.toString());
    }

    /**
     * Encodes params with the given charset and appends them as the query of url, so an empty map
     * leaves the URL as it is.
     */
    private static URL buildUrl(final String url, final Map<String, String> params, final String charset) throws Exception {
        String encodedParams = encodeParams(params, charset);

        return appendQuery(url, encodedParams);
    }

    /**
     * Copies the stream into memory in 1024-byte chunks. Any exception is logged and turns into a
     * null return rather than a throw. Closing the BufferedInputStream in finally also closes
     * inStream.
     */
    private static final byte[] readBytes(InputStream inStream) {

        ByteArrayOutputStream outStream = null;
        BufferedInputStream brd = null;
        try {
            brd = new BufferedInputStream(inStream);
            outStream = new ByteArrayOutputStream(1024);


            byte[] bytes = new byte[1024];
            for (int current = brd.read(bytes); current != -1; current = brd.read(bytes)) {

                outStream.write(bytes, 0, current);
            }

            return outStream.toByteArray();

        } catch (Exception ex) {
            LogHelper.logException(ex);

            return null;

        } finally {
            if (brd != null) {
                try {
                    brd.close();
                } catch (IOException ex) {
                    LogHelper.logException(ex);
                }
            }
        }
    }

    /**
     * Builds a decoded prefix, the key, a decoded separator and the value, then encodes the result
     * with charset; an unknown charset throws UnsupportedEncodingException.
     */
    private static byte[] buildBodyBytes(String key, String value, String charset) throws IOException {

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern()).append(key);
        sb.append(StringDecoder._se_v1("").intern()).append(value);

        return sb.toString().getBytes(charset);
    }

    /**
     * IOExceptions from URL parsing or connection setup, MalformedURLException included, are
     * logged and rethrown. Writing the body and reading the reply are wrapped separately, and
     * failures there are also logged and rethrown. The finally block closes the output stream and
     * then disconnects, on success and on failure alike.
     */
    private static byte[] postBytes(String url, String contentType, byte[] contentData, int connTimeoutMs, int readTimeoutMs) throws Exception {

        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            try {
                URL nativeURL = new URL(url);

                conn = openConnection(nativeURL, StringDecoder._se_v1("").intern(), contentType);
                conn.setConnectTimeout(connTimeoutMs);
                conn.setReadTimeout(readTimeoutMs);
            } catch (IOException ex) {
                LogHelper.logException(ex);

                throw ex;
            }

            try {
                out = conn.getOutputStream();
                out.write(contentData);

                // The response is read only after the whole body has been written to the stream.
                return readResponse(conn);

            } catch (Exception ex) {
                LogHelper.logException(ex);

                throw ex;
            }

        } finally {
            if (out != null) {
                out.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Forwards to postParamsEncoded with a decoded default charset.
     */
    private static byte[] postParams(String url, Map<String, String> params, int connTimeoutMs, int readTimeoutMs) throws Exception {
        return postParamsEncoded(url, params, StringDecoder._se_v1("").intern(), connTimeoutMs, readTimeoutMs);
    }

    /**
     * openRequest runs before the try, so if it throws there is no connection to release. The
     * catch rethrows unchanged, and the finally block disconnects after the response is read.
     */
    private static byte[] requestBytes(String url, Map<String, String> params, int connTimeoutMs, int readTimeoutMs, String charset) throws Exception {

        HttpURLConnection conn = openRequest(url, params, connTimeoutMs, readTimeoutMs, charset);
        try {


            return readResponse(conn);

        } catch (Exception ex) {
            throw ex;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The content type is a decoded prefix followed by charset, and the body is the encoded form
     * in that same charset. A null or empty map still sends a POST, with a zero-length body.
     */
    private static byte[] postParamsEncoded(String url, Map<String, String> params, final String charset, int connTimeoutMs, int readTimeout) throws Exception {

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(charset);
        String encodedParams = encodeParams(params, charset);

        return postBytes(url, sb.toString(), encodedParams == null ? new byte[0] : encodedParams.getBytes(charset), connTimeoutMs, readTimeout);
    }

    /**
     * With no files, the request falls back to the form-encoded post of body; otherwise it sends a
     * multipart request using a decoded default charset.
     */
    private static byte[] postMultipart(String url, Map<String, String> body, Map<String, MediaFile> files, int connTimeoutMs, int readTimeoutMs) throws Exception {

        if (files == null || files.isEmpty()) {
            return postParamsEncoded(url, body, StringDecoder._se_v1("").intern(), connTimeoutMs, readTimeoutMs);
        }

        return postMultipartBody(url, body, files, StringDecoder._se_v1("").intern(), connTimeoutMs, readTimeoutMs);
    }

    /**
     * Writes each body entry as the boundary line followed by the field's header and value. Each
     * file is then written as the boundary line, a header with the file name and mime type, and
     * the file bytes. A closing marker follows, and only then is the response read. body and every
     * MediaFile value must be non-null; a NullPointerException inside the try is logged and
     * rethrown.
     */
    private static byte[] postMultipartBody(String url, Map<String, String> body, Map<String, MediaFile> files, final String charset, int connTimeoutMs, int readTimeoutMs) throws Exception {

        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            String headerSuffix = StringDecoder._se_v1("").intern();

            // The boundary is the decimal string of the current millisecond time, and it goes into
            // both the content type header and every part separator.
            String boundary = "" + System.currentTimeMillis();
            StringBuilder contentType = new StringBuilder(StringDecoder._se_v1("").intern());
            contentType.append(charset).append(StringDecoder._se_v1("").intern()).append(boundary);

            URL nativeURL = new URL(url);

            // failures while setting up the connection are rethrown without being logged
            conn = openConnection(nativeURL, StringDecoder._se_v1("").intern(), contentType.toString());
            conn.setConnectTimeout(connTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            try {
                out = conn.getOutputStream();

                String part = new StringBuilder(headerSuffix).append(boundary).append(StringDecoder._se_v1("").intern()).toString();

                byte[] bPart = part.getBytes(charset);
                String separtor = StringDecoder._se_v1("").intern();
                for (Map.Entry<String, String> entry : body.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    StringBuilder sb = new StringBuilder(separtor);
                    sb.append(key).append(StringDecoder._se_v1("").intern()).append(value);

                    byte[] content = sb.toString().getBytes(charset);
                    out.write(bPart);
                    out.write(content);
                }

                for (Map.Entry<String, MediaFile> entry : files.entrySet()) {
                    MediaFile media = entry.getValue();
                    entry.getKey();

                    // The name is taken from the File only when none is set and the file exists.
                    // This writes into the caller's MediaFile.
                    if (media.fileName == null && media.file != null && media.file.exists()) {
                        media.fileName = media.file.getName();
                    }
                    String fileName = media.fileName;


                    // The type is detected only when none was set. The bytes read here serve
                    // detection only; the bytes written below come from a second readBytes call.
                    if (media.imageType == null) {
                        byte[] data = media.readBytes();

                        String bmpType = StringDecoder._se_v1("").intern();
                        String jpegType = StringDecoder._se_v1("").intern();
                        String pngType = StringDecoder._se_v1("").intern();
                        String gifType = StringDecoder._se_v1("").intern();

                        String type = null;

                        // detect the image type from the leading magic bytes
                        if (data != null && data.length >= 10) {
                            // Example: a 12-byte array starting 71, 73, 70 gives gifType. A null
                            // array, or one shorter than 10 bytes, such as a 9-byte one, keeps
                            // type null.
                            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                                type = gifType;
                            } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                                type = pngType;
                            } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                                type = jpegType;
                            } else if (data[0] == 66 && data[1] == 77) {
                                type = bmpType;
                            } else {
                                type = null;
                            }
                        }

                        // Each detected type maps to its own imageType, and a null type takes the
                        // else branch. Storing the result on the MediaFile means the same object
                        // is not sniffed again.
                        if (jpegType.equals(type)) {
                            media.imageType = StringDecoder._se_v1("").intern();
                        } else if (gifType.equals(type)) {
                            media.imageType = StringDecoder._se_v1("").intern();
                        } else if (pngType.equals(type)) {
                            media.imageType = StringDecoder._se_v1("").intern();
                        } else if (bmpType.equals(type)) {
                            media.imageType = StringDecoder._se_v1("").intern();
                        } else {
                            media.imageType = StringDecoder._se_v1("").intern();
                        }
                    }

                    String mimeType = media.imageType;

                    StringBuilder sb = new StringBuilder().append(separtor)
                            .append(StringDecoder._se_v1("").intern())
                            .append(StringDecoder._se_v1("").intern());
                    // An empty file name is replaced by a decoded default before it goes into the
                    // part header.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = StringDecoder._se_v1("").intern();
                    }
                    sb.append(fileName).append(StringDecoder._se_v1("").intern());
                    sb.append(mimeType).append(StringDecoder._se_v1("").intern());

                    byte[] bPart2 = sb.toString().getBytes(charset);

                    out.write(bPart);
                    out.write(bPart2);

                    byte[] fileData = media.readBytes();

                    if (fileData != null) {
                        out.write(fileData);
                    }
                }

                // The closing marker is the header suffix, the boundary and a decoded suffix,
                // written once after all parts.
                out.write(new StringBuilder(headerSuffix).append(boundary).append(StringDecoder._se_v1("").intern()).toString().getBytes(charset));

                return readResponse(conn);
            } catch (Exception ex) {
                LogHelper.logException(ex);
                throw ex;
            }

        } finally {


            if (out != null) {
                out.close();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts the bytes as they are, with a decoded content type and 10000 ms connect and read
     * timeouts. body must be non-null, because a null array fails at out.write.
     */
    public static byte[] postData(String url, byte[] body) throws Exception {
        return postBytes(url, StringDecoder._se_v1("").intern(), body, 10000, 10000);
    }

    /**
     * When an error stream is present its text is returned, encoded again with the platform
     * default charset. Otherwise the input stream is read, which gives null if readBytes caught an
     * exception.
     */
    private static byte[] readResponse(HttpURLConnection con) throws Exception {
        if (con.getErrorStream() == null) {

            return readBytes(con.getInputStream());
        } else {
            String res = readErrorStream(con);

            return res.getBytes();
        }
    }

    /**
     * The charset comes from the response Content-Type, with the default when none can be parsed.
     * An empty error body becomes an IOException whose message is the response code, a decoded
     * separator and the response message.
     */
    private static String readErrorStream(HttpURLConnection con) throws Exception {
        String charset = parseCharset(con.getContentType());
        String res = readText(con.getErrorStream(), charset);

        if (TextUtils.isEmpty(res)) {
            throw new IOException(con.getResponseCode() + StringDecoder._se_v1("").intern() + con.getResponseMessage());
        }

        return res;
    }

    /**
     * Puts the encoded params into the URL query instead of a body, and sets a content type of a
     * decoded prefix plus charset. Returns the connection unconnected, so the caller must read the
     * response and disconnect it.
     */
    private static HttpURLConnection openRequest(String url, Map<String, String> params, int connTimeoutMs, int readTimeoutMs, String charset) throws Exception {

        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(charset);
        String encodedParams = encodeParams(params, charset);

        HttpURLConnection conn = openConnection(appendQuery(url, encodedParams), StringDecoder._se_v1("").intern(), sb.toString());
        conn.setConnectTimeout(connTimeoutMs);
        conn.setReadTimeout(readTimeoutMs);
        return conn;
    }

    /**
     * Writes the part header with three decoded pieces and the field name, replaced by a default
     * when empty, then the value, and encodes the whole with charset.
     */
    private static byte[] buildFormPart(String fieldName, String value, String charset) throws IOException {

        StringBuilder sb = new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(fieldName)) {
            fieldName = StringDecoder._se_v1("").intern();
        }
        sb.append(fieldName).append(StringDecoder._se_v1("").intern());
        sb.append(value).append(StringDecoder._se_v1("").intern());

        return sb.toString().getBytes(charset);
    }

    /**
     * Delegates to requestBytes with a decoded default charset.
     */
    private static byte[] getBytes(String url, Map<String, String> params, int connTimeoutMs, int readTimeoutMs) throws Exception {
        return requestBytes(url, params, connTimeoutMs, readTimeoutMs, StringDecoder._se_v1("").intern());
    }

    /**
     * Same steps as requestBytes, done inline with the default charset: open, read the response,
     * and disconnect in finally.
     */
    private static byte[] fetchBytes(String url, Map<String, String> params, int connTimeoutMs, int readTimeoutMs) throws Exception {
        HttpURLConnection conn = openRequest(url, params, connTimeoutMs, readTimeoutMs, StringDecoder._se_v1("").intern());
        try {
            return readResponse(conn);

        } catch (Exception ex) {
            throw ex;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
