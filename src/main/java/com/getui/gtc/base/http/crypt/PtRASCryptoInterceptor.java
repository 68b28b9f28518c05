package com.getui.gtc.base.http.crypt;

/**
 * 与 {@link GtRASCryptoInterceptor} 相同的加密方式
 */
public final class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {

    public PtRASCryptoInterceptor(String publicKey, String keyId) {
        super(publicKey, keyId);
    }
}
