/*
 * Encrypts each outgoing body into the envelope described above and decrypts the reply with the
 * same per-request session key. Any crypto failure is rethrown as IOException to fit the
 * Interceptor contract. Call.execute places this interceptor last, so it sees the final request.
 */
package com.getui.gtc.base.http.crypt;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求体用随机会话密钥加密，会话密钥用公钥加密后随请求体发送：
 * keyId(UTF) + 密钥长度(int) + 加密的会话密钥 + 加密的请求体；响应体用同一会话密钥解密。
 */
public class GtRASCryptoInterceptor implements Interceptor {

    private final String publicKey;
    private final String keyId;

    public GtRASCryptoInterceptor(String publicKey, String keyId) {
        this.publicKey = publicKey;
        this.keyId = keyId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // Each call gets its own freshly generated 128-bit key.
            SecretKey key = CryptTools.generateKey(H299b8be0._se_v1("").intern(), 128);
            // The IV is a digest of the key bytes, so it follows from the key and is not written
            // into the envelope.
            IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(H299b8be0._se_v1("").intern(), key.getEncoded()));
            byte[] wrappedKey = CryptTools.encrypt(H299b8be0._se_v1("").intern(),
                    CryptTools.parsePublicKey(H299b8be0._se_v1("").intern(), publicKey), key.getEncoded());
            ByteArrayOutputStream envelope = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(envelope);
            // writeUTF writes a 2-byte length and then modified UTF-8; a null keyId is sent as the
            // text "null".
            out.writeUTF(String.valueOf(keyId));
            // The length prefix lets the reader split the wrapped key from the body. For example,
            // a 256-byte wrapped key is written as the int 256 followed by its 256 bytes.
            out.writeInt(wrappedKey.length);
            out.write(wrappedKey);
            // Without a body, the envelope ends after the wrapped key.
            if (request.body() != null) {
                out.write(CryptTools.encrypt(H299b8be0._se_v1("").intern(), key, iv, request.body().bytes()));
            }
            out.flush();
            RequestBody body = RequestBody.create(request.body() != null ? request.body().contentType() : null,
                    envelope.toByteArray());
            Response response = chain.proceed(request.newBuilder().body(body).build());
            byte[] data = response.getBody();
            // A missing or empty reply is returned unchanged, without decryption.
            if (data == null || data.length == 0) {
                return response;
            }
            byte[] plain = CryptTools.decrypt(H299b8be0._se_v1("").intern(), key, iv, data);
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), plain)).build();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
