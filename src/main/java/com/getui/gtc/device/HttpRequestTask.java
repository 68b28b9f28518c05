/*
 * Runs one HTTP exchange described by a BaseRequest and hands the reply back to that request's
 * callbacks. run picks the path: a request with a body goes through sendRequest, which may encrypt
 * or encode the body before writing it, while a bodiless request goes through
 * sendRequestViaNetwork, which may open the connection on a given Network and only adds signed
 * headers. Both paths keep the open HttpURLConnection in the shared connection field, copy reply
 * headers into the caller's map on status 200, pass the read bytes to decryptResponse and call
 * disconnect in their finally block. The random session key made in the constructor both encrypts
 * requests and decrypts replies.
 */
package com.getui.gtc.device;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;
import com.getui.gtc.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A task is single-use: the first run sets started, and any later run returns at once without
 * sending anything.
 */
public final class HttpRequestTask implements Runnable {
  /**
   * Read by every step; onHttpError, onException and onSuccess on it are the only ways results
   * leave this task.
   */
  public BaseRequest config;
  private boolean started;
  /**
   * Set by the send methods and used by encryptRequest to add headers, so it must be open before
   * encryptRequest runs; disconnect clears it.
   */
  private HttpURLConnection connection;
  /**
   * Per-task session key; replies are decrypted with this same key, so it must match the one sent
   * in the key header.
   */
  private SecretKeySpec secretKey;

  public HttpRequestTask(BaseRequest config) {
    this.started = false;
    this.config = config;
    // 16 random bytes from SecureRandom form the key material, with the algorithm name taken from
    // the decoded string.
    SecureRandom sr = new SecureRandom();
    byte[] skey = new byte[16];
    sr.nextBytes(skey);
    this.secretKey = new SecretKeySpec(skey, StringDecoder._se_v1("").intern());
  }

  /**
   * The field is set to null only after disconnect returns normally; a thrown error is logged and
   * the field stays set.
   */
  private void disconnect() {
    if (this.connection != null) {
      try {
        this.connection.disconnect();
        this.connection = null;
      } catch (Throwable t) {
        LogUtils.errorThrowable(t);
      }
    }

  }

  // Verifies and decrypts an encrypted response, or decodes a compressed one.
  private byte[] decryptResponse(HttpURLConnection connection, byte[] content) {
    try {
      // When encryption is on, the reply must carry the marker header with the expected value; any
      // other value or a missing header throws, and the outer catch turns that into null.
      if (this.config.encrypt) {
        String respEncrypted = connection.getHeaderField(StringDecoder._se_v1("").intern());
        if (respEncrypted != null && StringDecoder._se_v1("").intern().equals(respEncrypted)) {
          String salt = connection.getHeaderField(StringDecoder._se_v1("").intern());
          if (salt == null) {
            throw new SecurityException(StringDecoder._se_v1("").intern());
          }

          // The IV is the digest of the salt header's bytes, taken with the platform default
          // charset.
          byte[] saltData = salt.getBytes();
          MessageDigest saltMD5 = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
          saltMD5.update(saltData);
          IvParameterSpec iv = new IvParameterSpec(saltMD5.digest());
          String signEncoded = connection.getHeaderField(StringDecoder._se_v1("").intern());
          if (signEncoded == null) {
            throw new SecurityException(StringDecoder._se_v1("").intern());
          }

          // Flag 2 is Base64.NO_WRAP, so the signature header must have no line breaks.
          byte[] responseSignature = Base64.decode(signEncoded, 2);
          Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
          // Mode 2 is Cipher.DECRYPT_MODE.
          cipher.init(2, this.secretKey, iv);
          content = cipher.doFinal(content);
          // The signature is checked over the salt bytes followed by the decrypted bytes; a 3-byte
          // salt and 10 decrypted bytes give a 13-byte array to digest.
          byte[] plain = new byte[saltData.length + content.length];
          System.arraycopy(saltData, 0, plain, 0, saltData.length);
          System.arraycopy(content, 0, plain, saltData.length, content.length);
          MessageDigest messageMD5 = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
          messageMD5.update(plain);
          byte[] messageData = messageMD5.digest();
          if (!Arrays.equals(messageData, responseSignature)) {
            throw new SecurityException(StringDecoder._se_v1("").intern());
          }
        } else {
          if (respEncrypted != null) {
            throw new SecurityException(StringDecoder._se_v1("").intern() + respEncrypted);
          }

          throw new SecurityException(StringDecoder._se_v1("").intern());
        }
      } else if (this.config.compress) {
        byte[] compressed = Compressor.compress(content);
        content = ByteCodec.decode(compressed);
      }
    } catch (Throwable t) {
      LogUtils.errorThrowable(t);
      content = null;
    }

    return content;
  }

  /**
   * Returns the processed reply, or null on a non-200 status, an exception, or when encryption
   * failed and nothing was sent.
   */
  private byte[] sendRequest(Map<String, List<String>> responseHeaders) {
    InputStream is = null;
    OutputStream os = null;
    ByteArrayOutputStream bos = null;

    try {
      this.connection = (HttpURLConnection) (new URL(this.config.url)).openConnection();
      this.connection.setConnectTimeout(this.config.connectTimeout);
      this.connection.setReadTimeout(this.config.readTimeout);
      this.connection.setDoInput(this.config.doInput);
      this.connection.setDoOutput(this.config.doOutput);
      this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
      this.connection.setUseCaches(this.config.useCaches);
      this.connection.setInstanceFollowRedirects(this.config.followRedirects);

      // Caller headers are set before the encryption headers, which encryptRequest adds afterwards
      // with addRequestProperty.
      for (String key : this.config.headers.keySet()) {
        this.connection.setRequestProperty(key, this.config.headers.get(key));
      }

      byte[] body = this.config.body;
      if (this.config.encrypt) {
        body = this.encryptRequest(body);
      } else if (this.config.encode) {
        body = ByteCodec.encode(body);
      }

      // A null body here means encryptRequest failed; nothing is sent, no callback fires and the
      // method falls through to return null.
      if (body != null) {
        this.connection.connect();
        os = new DataOutputStream(this.connection.getOutputStream());
        os.write(body, 0, body.length);
        os.flush();
        // Non-200 returns before reading the body; the finally block still closes streams and
        // disconnects.
        if (this.connection.getResponseCode() != 200) {
          if (this.config != null) {
            this.config.onHttpError(this.connection.getResponseCode());
          }
          return null;
        }

        if (this.connection.getHeaderFields() != null) {
          responseHeaders.putAll(this.connection.getHeaderFields());
        }

        is = this.connection.getInputStream();
        bos = new ByteArrayOutputStream();
        // The reply is read in 1024-byte chunks until read returns -1.
        byte[] buffer = new byte[1024];

        int len;
        while ((len = is.read(buffer)) != -1) {
          bos.write(buffer, 0, len);
        }

        buffer = bos.toByteArray();
        if (buffer != null) {
          body = this.decryptResponse(this.connection, buffer);
          return body;
        }
      }
    } catch (Throwable t) {
      // Unlike sendRequestViaNetwork, the error is written with fileLog rather than
      // errorThrowable.
      if (this.config != null) {
        this.config.onException();
      }

      LogUtils.fileLog(t.toString());
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      if (is != null) {
        try {
          is.close();
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      if (bos != null) {
        try {
          bos.close();
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      // Disconnect runs after all streams are closed, on success and failure alike.
      this.disconnect();
    }

    return null;
  }

  // Encrypts the body with the session key and adds the key, timestamp and signature headers.
  private byte[] encryptRequest(byte[] content) {
    try {
      // The body is encoded first; a null result is treated as an empty array so signing and
      // encryption still proceed.
      byte[] hashed = ByteCodec.encode(content);
      if (hashed == null) {
        hashed = new byte[0];
      }

      String timestamp = String.valueOf(System.currentTimeMillis());
      SecureRandom sr = new SecureRandom();
      // Random salt bytes are put in front of the publicly encrypted session key; if that
      // encryption gives 256 bytes, the key header holds Base64 of 272 bytes.
      byte[] saltData = new byte[16];
      sr.nextBytes(saltData);
      // The public key comes from Base64 (flag 0, default) of an X.509 encoding; mode 1 is
      // Cipher.ENCRYPT_MODE.
      byte[] encryptedSecretKey = Base64.decode(StringDecoder._se_v1("").intern(), 0);
      X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encryptedSecretKey);
      PublicKey publicKey = KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(publicKeySpec);
      Cipher secretKeyCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
      secretKeyCipher.init(1, publicKey);
      byte[] encryptedSecretKeyArray = secretKeyCipher.doFinal(this.secretKey.getEncoded());
      byte[] secretKeyData = new byte[16 + encryptedSecretKeyArray.length];
      System.arraycopy(saltData, 0, secretKeyData, 0, 16);
      System.arraycopy(encryptedSecretKeyArray, 0, secretKeyData, 16, encryptedSecretKeyArray.length);
      String key = Base64.encodeToString(secretKeyData, 2);
      byte[] timestampData = timestamp.getBytes();
      // The signature covers the timestamp text followed by the encoded body; a 13-digit
      // millisecond timestamp and 100 body bytes give 113 bytes to digest.
      byte[] timestampDigest = new byte[timestampData.length + hashed.length];
      System.arraycopy(timestampData, 0, timestampDigest, 0, timestampData.length);
      System.arraycopy(hashed, 0, timestampDigest, timestampData.length, hashed.length);
      MessageDigest dgst = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
      dgst.update(timestampDigest);
      byte[] digest = dgst.digest();
      String signature = Base64.encodeToString(digest, 2);
      // The IV is the digest of the Base64 signature text, so it changes with each request's
      // timestamp and body.
      MessageDigest saltDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
      saltDigest.update(signature.getBytes());
      byte[] saltDigestBytes = saltDigest.digest();
      IvParameterSpec saltIV = new IvParameterSpec(saltDigestBytes);
      Cipher contentCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
      contentCipher.init(1, this.secretKey, saltIV);
      byte[] encryptedContent = contentCipher.doFinal(hashed);
      // Headers are added to the already open connection, which is why sendRequest opens it before
      // calling this method.
      this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
      this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), key);
      this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
      return encryptedContent;
    } catch (Throwable t) {
      LogUtils.errorThrowable(t);
      // Null tells sendRequest to skip sending.
      return null;
    }
  }

  @TargetApi(21)
  private byte[] sendRequestViaNetwork(Map<String, List<String>> responseHeaders) {
    InputStream is = null;
    ByteArrayOutputStream os = null;

    try {
      URL url = new URL(this.config.url);
      // With no Network given, the default route is used.
      if (this.config.network == null) {
        this.connection = (HttpURLConnection) url.openConnection();
      } else {
        this.connection = (HttpURLConnection) this.config.network.openConnection(url);
      }

      this.connection.setConnectTimeout(this.config.connectTimeout);
      this.connection.setReadTimeout(this.config.readTimeout);
      this.connection.setDoInput(this.config.doInput);
      this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
      this.connection.setUseCaches(this.config.useCaches);
      this.connection.setInstanceFollowRedirects(this.config.followRedirects);

      for (String key : this.config.headers.keySet()) {
        this.connection.setRequestProperty(key, this.config.headers.get(key));
      }

      // Without a body only the key, timestamp and signature headers are sent.
      if (this.config.encrypt && this.connection != null) {
        try {
          // The body is empty, so the signature digest covers only the timestamp text.
          byte[] reqBody = new byte[0];
          this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
          this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
          SecureRandom sr = new SecureRandom();
          byte[] saltData = new byte[16];
          sr.nextBytes(saltData);
          byte[] encryptedSecretKey = Base64.decode(StringDecoder._se_v1("").intern(), 0);
          X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encryptedSecretKey);
          PublicKey publicKey = KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(publicKeySpec);
          Cipher secretKeyCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
          secretKeyCipher.init(1, publicKey);
          byte[] encryptedSecretKeyArray = secretKeyCipher.doFinal(this.secretKey.getEncoded());
          byte[] secretKeyData = new byte[16 + encryptedSecretKeyArray.length];
          System.arraycopy(saltData, 0, secretKeyData, 0, 16);
          System.arraycopy(encryptedSecretKeyArray, 0, secretKeyData, 16, encryptedSecretKeyArray.length);
          String encryptedSecretKeyData = Base64.encodeToString(secretKeyData, 2);
          this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), encryptedSecretKeyData);
          String timestamp = String.valueOf(System.currentTimeMillis());
          this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
          byte[] timestampData = timestamp.getBytes();
          byte[] timestampDigest = new byte[timestampData.length + reqBody.length];
          System.arraycopy(timestampData, 0, timestampDigest, 0, timestampData.length);
          System.arraycopy(reqBody, 0, timestampDigest, timestampData.length, reqBody.length);
          MessageDigest dgst = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
          dgst.update(timestampDigest);
          byte[] digest = dgst.digest();
          String signature2 = Base64.encodeToString(digest, 2);
          this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature2);
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      // getResponseCode makes the connection and sends the request implicitly.
      if (this.connection.getResponseCode() != 200) {
        if (this.config != null) {
          this.config.onHttpError(this.connection.getResponseCode());
        }
        return null;
      }

      is = this.connection.getInputStream();
      os = new ByteArrayOutputStream();

      // Headers are copied only after a 200 status, as in sendRequest.
      if (this.connection.getHeaderFields() != null) {
        responseHeaders.putAll(this.connection.getHeaderFields());
      }

      byte[] buffer = new byte[1024];

      int len;
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }

      buffer = os.toByteArray();
      if (buffer != null) {
        return this.decryptResponse(this.connection, buffer);
      }
    } catch (Throwable t) {
      if (this.config != null) {
        this.config.onException();
      }

      LogUtils.errorThrowable(t);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      if (os != null) {
        try {
          os.close();
        } catch (Throwable t) {
          LogUtils.errorThrowable(t);
        }
      }

      this.disconnect();
    }

    return null;
  }

  @Override
  public final void run() {
    try {
      // 10 is Process.THREAD_PRIORITY_BACKGROUND, lowering this thread below normal work.
      Process.setThreadPriority(10);
      if (this.started) {
        return;
      }

      this.started = true;
      BaseRequest request = this.config;
      if (request == null) {
        return;
      }

      if (TextUtils.isEmpty(request.url)) {
        return;
      }

      HashMap<String, List<String>> responseHeaders = new HashMap<>();
      byte[] response = null;
      // A null body selects the bodiless path; any non-null body, even empty, goes through
      // sendRequest.
      if (this.config.body == null) {
        response = this.sendRequestViaNetwork(responseHeaders);
      } else {
        response = this.sendRequest(responseHeaders);
      }

      // onSuccess fires only with a non-null reply; failures were already reported through
      // onHttpError or onException, or not reported at all.
      if (response != null) {
        this.config.onSuccess(responseHeaders, response);
      }

      return;
    } catch (Throwable t) {
      LogUtils.errorThrowable(t);
    }

  }
}
