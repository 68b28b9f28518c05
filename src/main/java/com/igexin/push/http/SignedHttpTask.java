/*
 * Runs one HttpRequest on a background thread: it drops a missing request or URL or a body over
 * PushConfig.maxUploadSizeKb, gzips any body, then sends GET without a body and POST with one.
 * Every request carries key, token and timestamp headers and a signature over the timestamp and
 * the body; a POST body is AES-encrypted with a digest of a header value. A reply may be decrypted
 * and its token checked before request.onResponse gets it. Up to three tries are made, and after a
 * third unanswered try request.onError is called once. The connection field is shared by all
 * helpers and cleared by disconnect.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.log.LogHelper;
import com.igexin.common.base.task.Task;
import com.igexin.push.config.PushConfig;
import com.igexin.push.util.EnvChecker;
import com.igexin.push.util.PushCrypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SignedHttpTask extends Task {

    public static final int TYPE = -2147483638;

    private static final int TIMEOUT_MS = 20_000;   // 20 seconds
    /**
     * The last-try check in execute uses the literal 2, so changing this count means changing that
     * check too.
     */
    private static final int MAX_RETRIES = 3;
    private static final String EMPTY = "";

    /**
     * Holds only the most recent connection a helper opened, and disconnect clears it, so one task
     * runs one request at a time.
     */
    private HttpURLConnection connection;
    public HttpRequest request;

    public SignedHttpTask(HttpRequest httpRequest) {
        super(0);
        this.request = httpRequest;
    }

    @Override
    public final void execute() throws Exception {
        super.execute();
        // Lowers this thread's priority for the rest of the task, because the network calls below
        // block.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final HttpRequest req = request;
        final String tag = StringDecoder._se_v1("").intern();
        // The size is checked before gzip; for example, with maxUploadSizeKb 100 the limit is
        // 102400 bytes, so a 102401-byte body is dropped with a log, and neither onResponse nor
        // onError is called.
        if (req == null || req.url == null
                || (req.body != null && req.body.length > PushConfig.maxUploadSizeKb * 1024)) {
            disconnect();
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // Compressed once before the loop, so every retry resends the same gzipped bytes; an empty
        // body is not compressed.
        if (req.body != null && req.body.length > 0) {
            req.body = ByteCodec.gzip(req.body);
        }

        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            // The request field is read again on each try, so the gzipped body stored on it is
            // what gets sent.
            final HttpRequest current = request;
            final byte[] body = current.body;
            final String url = current.url;

            final Response httpResponse;
            // A null body picks GET; any non-null body, even an empty one, picks POST.
            if (body == null) {
                httpResponse = doGet(url);
            } else {
                httpResponse = doPost(url, body);
            }

            // failed marks a refusal by encryption or verification; a non-failed response with a
            // null body, from a network error or a non-200 status, also falls through to another
            // try.
            if (httpResponse.failed) {
                LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            } else {
                byte[] httpResponseBody = httpResponse.body;
                try {
                    if (httpResponseBody != null) {
                        // The first non-null body ends the task; an exception from onResponse is
                        // logged and also ends it, with no retry and no onError.
                        request.onResponse(httpResponseBody);
                        return;
                    }
                } catch (Exception e) {
                    LogHelper.logException(e);
                    return;
                }
            }
            // Runs only after the third try: tries 0 and 1 that get no body leave just their logs,
            // and try 2 calls onError once and logs the count 3.
            if (attempt == 2) {
                request.onError(new Exception(StringDecoder._se_v1("").intern()));
                LogHelper.logError(tag, StringDecoder._se_v1("").intern() + (attempt + 1));
            }
        }
    }

    /**
     * Does nothing when no connection is held; the field is nulled only when disconnect itself
     * returned normally.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        }
    }

    /**
     * The same test verifyResponse makes inline: the request asks for encryption and EnvChecker
     * finds a key.
     */
    private boolean isEncryptionEnabled() {
        return request.encrypted && EnvChecker.isKeyPresent();
    }

    /**
     * Opens a signed GET, reads the body on a 200 and runs it through verifyResponse; any
     * exception gives a non-failed empty response, so execute tries again, and finally always
     * releases the connection.
     */
    private Response doGet(String url) {
        Response response;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            addHeaders(connection, null);

            byte[] bytes = readResponse(connection);
            if (bytes != null) {
                response = verifyResponse(connection, bytes);
            } else {
                response = new Response(false, null);
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
            response = new Response(false, null);
        } finally {
            disconnect();
        }
        return response;
    }

    /**
     * Sets up the POST, encrypts the body with the key taken from a header set here, then writes
     * it and reads the reply. If encryption gives nothing, nothing is sent and the try counts as
     * failed, which execute still retries; finally closes the stream and the connection.
     */
    private Response doPost(String url, byte[] body) {
        DataOutputStream dataOutputStream = null;
        Response response;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);    // default
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);

            connection.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            );
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            addHeaders(connection, body);

            // Must come after addHeaders, because prepareBody looks up its key among the request
            // properties set above, and before connect, after which those properties can no longer
            // be read.
            byte[] encodedBody = prepareBody(body, connection);
            if (encodedBody == null) {
                return new Response(true, null);
            }
            connection.connect();
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(encodedBody, 0, encodedBody.length);
            dataOutputStream.flush();

            byte[] bytes = readResponse(connection);
            if (bytes != null) {
                response = verifyResponse(connection, bytes);
            } else {
                response = new Response(false, null);
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
            response = new Response(false, null);
        } finally {
            ByteCodec.closeQuietly(dataOutputStream);
            disconnect();
        }

        return response;
    }

    /**
     * Sets up the same GET connection doGet uses, without reading it, stores it in the shared
     * field and returns it.
     */
    private HttpURLConnection openGetConnection(String url) throws Exception {
        URL u = new URL(url);
        connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        addHeaders(connection, null);
        return connection;
    }

    /**
     * Sets up the same POST connection doPost uses, without writing a body, stores it in the
     * shared field and returns it.
     */
    private HttpURLConnection openPostConnection(String url, byte[] body) throws Exception {
        URL u = new URL(url);
        connection = (HttpURLConnection) u.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(connection, body);
        return connection;
    }

    /**
     * Adds the client key, token, timestamp and signature headers.
     */
    private static void addHeaders(HttpURLConnection connection, byte[] body) throws Exception {
        if (connection == null) {
            return;
        }
        // A null body is signed as zero bytes, so a GET and an empty POST get the same kind of
        // signature.
        final byte[] emptyBody = new byte[0];
        if (body == null) {
            body = emptyBody;
        }

        connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // secret key
        String clientKey = new String(PushCrypto.getSecretBytes());
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), clientKey);

        // token
        String token = PushCrypto.buildToken();
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), token);

        // current timestamp
        String currentTime = String.valueOf(System.currentTimeMillis());
        // This header carries the exact string that digestToBase64 receives below, so the
        // timestamp and the signature always agree.
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), currentTime);

        // Signs the gzipped plain body, not the encrypted bytes prepareBody makes later.
        String signature = PushCrypto.digestToBase64(currentTime, body);

        connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
    }


    /**
     * Passes the response body to the request.
     */
    private void deliver(byte[] data) {
        // Handles delivery the same way execute does: an exception from onResponse is logged and
        // dropped.
        try {
            request.onResponse(data);
        } catch (Exception e) {
            LogHelper.logException(e);
            return;
        }
    }

    /**
     * Read response from server.
     *
     * @return may return {@code null}.
     */
    private static byte[] readResponse(HttpURLConnection connection) throws Exception {
        InputStream inputStream = null;
        byte[] data;
        try {
            // getInputStream throws for error statuses, and the catch turns that into null, as it
            // does any other status than 200 reached here.
            inputStream = connection.getInputStream();
            ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // pipe all bytes from connection => bufferedOutputStream
                byte[] buf = new byte[1024];
                // Copied in 1 KB chunks until end of stream, so the whole body is held in memory.
                int bytesRead;
                while ((bytesRead = inputStream.read(buf)) != -1) {
                    bufferOutputStream.write(buf, 0, bytesRead);
                }

                data = bufferOutputStream.toByteArray();
            } else {
                data = null;
            }
        } catch (Exception e) {
            data = null;
        } finally {
            ByteCodec.closeQuietly(inputStream);
        }
        return data;
    }

    /**
     * Returns the body encrypted with AES under a digest of one request header's value, or null
     * when that header is missing, has no value, or encryption throws; doPost treats null as a
     * failed try.
     */
    private static byte[] prepareBody(byte[] rawBody, HttpURLConnection connection) {
        byte[] result = null;
        final String headerEncryption = StringDecoder._se_v1("").intern();
        try {
            if (connection.getRequestProperties().containsKey(headerEncryption)) {
                String secretKey = connection.getRequestProperty(headerEncryption);
                if (secretKey != null) {
                    byte[] key = PushCrypto.digest(secretKey.getBytes());
                    result = PushCrypto.aesEncrypt(rawBody, key);
                }
            }
        } catch (Throwable throwable) {
            LogHelper.logException(throwable);
        }
        return result;
    }

    /**
     * Verify response received from server.
     * <p>
     * If encryption is enabled, decrypt the body and check its signature.
     */
    private Response verifyResponse(HttpURLConnection connection, byte[] data) {
        try {
            // Without encryption, or without a key present, the bytes pass through unchecked.
            if (request.encrypted && EnvChecker.isKeyPresent()) {
                // check if response was encoded
                final String header = StringDecoder._se_v1("").intern();
                String algorithm = connection.getHeaderField(header);
                String tag = StringDecoder._se_v1("").intern();
                // An encrypted reply must name the expected algorithm and carry both a key header
                // and a token header; a missing header, another algorithm or a token mismatch
                // gives a failed response.
                if (algorithm != null && algorithm.equals(StringDecoder._se_v1("").intern())) {
                    String clientKey = connection.getHeaderField(StringDecoder._se_v1("").intern());
                    if (clientKey == null) {
                        LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
                        return new Response(true, null);
                    }
                    String algToken = connection.getHeaderField(StringDecoder._se_v1("").intern());
                    if (algToken == null) {
                        LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
                        return new Response(true, null);
                    }

                    // The key header is digested into the AES key as prepareBody does, and the
                    // token is then recomputed from that key and the decrypted bytes; only an
                    // exact match releases the data.
                    byte[] keyDigest = PushCrypto.digest(clientKey.getBytes());

                    data = PushCrypto.aesDecrypt(data, keyDigest);
                    String expectedToken = PushCrypto.digestToBase64(clientKey, data);
                    if (expectedToken != null && expectedToken.equals(algToken)) {
                        return new Response(false, data);
                    } else {
                        LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
                        return new Response(true, null);
                    }
                } else {
                    LogHelper.logError(tag, StringDecoder._se_v1("").intern() + algorithm);
                    LogHelper.logFile(StringDecoder._se_v1("").intern() + algorithm, new Object[0]);
                    return new Response(true, null);
                }
            } else {
                return new Response(false, data);
            }
        } catch (Throwable t) {
            // A decryption error also gives a failed response, which execute logs and retries.
            LogHelper.logException(t);
            return new Response(true, null);
        }
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void onCreate() {

    }

    /**
     * Releases whatever connection the field still holds when the scheduler closes the task.
     */
    @Override
    public final void onClose() {
        disconnect();
    }


    /**
     * failed is true only for refusals by encryption, signing or verification; a transport error
     * or a non-200 status gives failed false with a null body instead.
     */
    public final class Response {

        boolean failed;
        byte[] body;

        public Response(boolean failed, byte[] body) {
            this.failed = failed;
            this.body = body;
        }
    }

}
