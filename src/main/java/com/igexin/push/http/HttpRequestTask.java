/*
 * Runs one HTTP exchange for an HttpRequest on a background-priority thread and hands the response
 * bytes back to the request. execute() picks sendGet when the request has no body and sendPost
 * when it has one, and tries up to three times. It stops at the first attempt that yields response
 * bytes and passes them to request.onResponse. If all three attempts fail, it calls
 * request.onError once. The shared connection field holds whichever connection is currently open,
 * so disconnect() and onClose() can tear it down from any path.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.common.codec.DataCodec;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.log.LogHelper;
import com.igexin.common.base.task.Task;
import com.igexin.push.util.EnvChecker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequestTask extends Task {
   public static final int TYPE = -2147483638;
   private static final String EMPTY = "";
   private static final int TIMEOUT_MS = 20000;
   private static final int MAX_RETRIES = 3;
   /**
    * Set by each send or open method and cleared by disconnect(); only one connection is tracked
    * at a time.
    */
   private HttpURLConnection connection;
   public HttpRequest request;

   public HttpRequestTask(HttpRequest request) {
      super(0);
      this.request = request;
   }

   private HttpRequestTask.HttpResult sendGet(String url) {
      // Any failure, including a bad URL or a timeout, is logged and turned into the empty result
      // below.
      try {
         (this.connection = (HttpURLConnection)(new URL(url)).openConnection()).setConnectTimeout(TIMEOUT_MS);
         this.connection.setReadTimeout(TIMEOUT_MS);
         this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
         this.connection.setDoInput(true);
         // A 200 response with an empty body gives a zero-length array, not null, so it still
         // counts as a success.
         byte[] response = readResponse(this.connection);
         if(response != null) {
            return this.setBody(response);
         }
      } catch (Throwable e) {
         LogHelper.logException(e);
      } finally {
         // Runs on every path, including the early return, so the connection never outlives the
         // attempt.
         this.disconnect();
      }

      return new HttpRequestTask.HttpResult(false, null);
   }

   private HttpRequestTask.HttpResult sendPost(String url, byte[] body) {
      DataOutputStream output = null;
      try {
         (this.connection = (HttpURLConnection)(new URL(url)).openConnection()).setDoInput(true);
         this.connection.setDoOutput(true);
         this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
         this.connection.setUseCaches(false);
         this.connection.setInstanceFollowRedirects(true);
         this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         this.connection.setConnectTimeout(TIMEOUT_MS);
         this.connection.setReadTimeout(TIMEOUT_MS);
         if(body == null) {
            return new HttpRequestTask.HttpResult(true, null);
         }

         // The body is encoded with DataCodec before it is written, so the server receives the
         // encoded bytes, not the caller's raw bytes.
         byte[] encoded = DataCodec.encode(body);
         // Headers and timeouts must all be set before connect(); changing them afterwards is
         // rejected by HttpURLConnection.
         this.connection.connect();
         output = new DataOutputStream(this.connection.getOutputStream());
         output.write(encoded, 0, encoded.length);
         output.flush();
         byte[] response = readResponse(this.connection);
         if(response != null) {
            return this.setBody(response);
         }
      } catch (Throwable e) {
         LogHelper.logException(e);
      } finally {
         // The output stream is closed before disconnect() so that buffered data is not left on a
         // torn-down connection.
         ByteCodec.closeQuietly(output);
         this.disconnect();
      }

      return new HttpRequestTask.HttpResult(false, null);
   }

   /**
    * Exceptions thrown by the callback are logged and not rethrown, so execute() still returns and
    * does not retry a request that was already answered.
    */
   private void onResponse(byte[] data) {
      try {
         this.request.onResponse(data);
      } catch (Exception e) {
         LogHelper.logException(e);
      }

   }

   // Returns the body of a 200 response; any other status or a read failure yields null.
   private static byte[] readResponse(HttpURLConnection connection) throws Exception {
      InputStream input = null;

      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         if(connection.getResponseCode() != 200) {
            // The error stream is fetched only so the finally block closes it; its contents are
            // discarded.
            input = connection.getErrorStream();
            return null;
         }

         input = connection.getInputStream();
         // The body is copied in 1024-byte chunks until read() returns -1, so any response length
         // is accepted.
         byte[] buffer = new byte[1024];

         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }

         return output.toByteArray();
      } catch (Exception e) {
         // getResponseCode() is inside the try, so connect or read failures also end up here as
         // null instead of propagating.
         return null;
      } finally {
         ByteCodec.closeQuietly(input);
      }
   }

   /**
    * Wraps response bytes in a result whose data is non-null, which is what execute() tests to
    * decide success.
    */
   private HttpRequestTask.HttpResult setBody(byte[] data) {
      try {
         return new HttpRequestTask.HttpResult(false, data);
      } catch (Throwable e) {
         LogHelper.logException(e);
         return new HttpRequestTask.HttpResult(true, null);
      }
   }

   /**
    * Applies the same setup as sendPost but returns the connection unconnected and stores it in
    * the field, so disconnect() still releases it.
    */
   private HttpURLConnection openPostConnection(String url) throws Exception {
      HttpURLConnection opened = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection = opened;
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
      this.connection.setUseCaches(false);
      this.connection.setInstanceFollowRedirects(true);
      HttpURLConnection current = this.connection;
      String key = StringDecoder._se_v1("").intern();
      String value = StringDecoder._se_v1("").intern();
      current.setRequestProperty(key, value);
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      return this.connection;
   }

   /**
    * Applies the same setup as sendGet and leaves the connection stored for disconnect().
    */
   private HttpURLConnection openGetConnection(String url) throws Exception {
      HttpURLConnection opened = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection = opened;
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
      this.connection.setDoInput(true);
      return this.connection;
   }

   private void disconnect() {
      if(this.connection != null) {
         try {
            this.connection.disconnect();
            // The field is cleared only after a successful disconnect; if disconnect() throws, the
            // reference is kept.
            this.connection = null;
         } catch (Exception e) {
            LogHelper.logException(e);
         }

      }
   }

   /**
    * True only when the request is flagged as encrypted and EnvChecker reports that a key is
    * present.
    */
   private boolean isEncryptionEnabled() {
      boolean allowed;
      if(this.request.encrypted && EnvChecker.isKeyPresent()) {
         allowed = true;
      } else {
         allowed = false;
      }

      return allowed;
   }

   @Override
   public final void execute() throws Exception {
      super.execute();
      // Lowers the priority of the current thread so that network waits do not compete with
      // foreground work.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      HttpRequest current = this.request;
      String tag = StringDecoder._se_v1("").intern();
      int attempt = 0;
      // A missing request or URL skips all attempts, and neither callback is called.
      if(current != null && current.url != null) {
         for(; attempt < MAX_RETRIES; ++attempt) {
            // The request fields are read again on each attempt, so a body or URL changed between
            // attempts is picked up.
            HttpRequest pending = this.request;
            byte[] body = pending.body;
            String url = pending.url;
            HttpRequestTask.HttpResult result;
            if(body == null) {
               result = this.sendGet(url);
            } else {
               result = this.sendPost(url, body);
            }

            byte[] data = result.data;
            // Only non-null data counts; the error flag in the result is not consulted.
            if(data != null) {
               this.onResponse(data);
               return;
            }

            // The failure is reported once, after the last attempt.
            if(attempt == 2) {
               this.request.onError(new Exception(StringDecoder._se_v1("").intern()));
               LogHelper.logError(tag, (new StringBuilder(StringDecoder._se_v1("").intern())).append(attempt + 1).toString());
            }
         }
      } else {
         this.disconnect();
         LogHelper.logError(tag, StringDecoder._se_v1("").intern());
         LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
      }
   }

   @Override
   public final int getType() {
      return TYPE;
   }

   @Override
   public final void onClose() {
      this.disconnect();
   }

   @Override
   public final void onCreate() {
   }

   public final class HttpResult {
      boolean error;
      byte[] data;

      public HttpResult(boolean error, byte[] data) {
         this.error = error;
         this.data = data;
      }
   }
}
