/*
 * Keeps one token in memory and persists it, encrypted with the device key, in preferences.
 * getToken decrypts the stored value when the cached one is empty, and setToken replaces the value
 * and writes it back; both do their work under the same lock.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

public class TokenStore {

    public static TokenStore instance = new TokenStore();

    public String token;

    public final Object lock = new Object();

    // Reads the stored value and decrypts it with the device key.
    private String loadToken() {
        String key = DeviceProfile.getInstance().getEncryptKey();
        // Falls back to an empty stored string when nothing has been saved yet.
        String decrypted = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.DEFAULT).decrypt(key, PrefsStore.getString(AppContext.getContext(), H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), ""));
        return decrypted;
    }

    // Encrypts the current value with the device key and stores it.
    private void saveToken() {
        String key = DeviceProfile.getInstance().getEncryptKey();
        String encrypted = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.DEFAULT).encrypt(key, this.token);
        PrefsStore.putString(AppContext.getContext(), H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), encrypted);
    }

    public String getToken() {
        String current;
        synchronized (this.lock) {
            // While the cached value is null or empty, each call reads storage again, so an empty
            // result is never kept as a cached value.
            if (TextUtils.isEmpty(this.token)) {
                this.token = loadToken();
            }
            current = this.token;
        }
        return current;
    }

    public void setToken(String token) {
        synchronized (this.lock) {
            this.token = token;
            // Saving inside the lock keeps the stored copy in step with the field for other
            // callers of these methods.
            saveToken();
        }
    }
}
