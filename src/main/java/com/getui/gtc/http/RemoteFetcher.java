package com.getui.gtc.http;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.log.LogUtils;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

// 拉取远端加密数据并解密，失败时重试
public final class RemoteFetcher {

    // 重试
    private static int retryCount;
    public static int getRetryCount() {
        return retryCount;
    }
    public static int nextRetry() {
        return retryCount++;
    }
    public static int resetRetry() {
        retryCount = 0;
        return retryCount;
    }

    // 拉取结果
    public interface ResultListener {
        void onResult(String result);
    }

    //拉取远端信息
    public static void fetchRemote(final String url, final String key, final ResultListener listener) {
        final Request request = new Request.Builder()
            .url(url)
            .method(StringDecoder._se_v1("").intern())
            .logFlags(1)
            .tag(StringDecoder._se_v1("").intern())
            .build();
        HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtils.warn(StringDecoder._se_v1("").intern() + call.request().url());
                LogUtils.warnThrowable(e);
                if (retryCount < 3) {
                    nextRetry();
                    try {
                        Thread.sleep(retryCount * 5000);
                    } catch (InterruptedException e1) {
                    }
                    fetchRemote(url, key, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                resetRetry();
                byte[] body = response.getBody();
                try {
                    byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), keyBytes);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(StringDecoder._se_v1("").intern(), keyBytes));
                    byte[] result = CryptTools.decrypt(StringDecoder._se_v1("").intern(), secretKey, ivParameterSpec, body);
                    String configString = new String(result);
                    LogUtils.debug(StringDecoder._se_v1("").intern() + call.request().url() + StringDecoder._se_v1("").intern() + configString);
                    if (listener != null) {
                        listener.onResult(configString);
                    }
                } catch (Throwable throwable) {
                    LogUtils.warnThrowable(throwable);
                }
            }
        });
    }

}
