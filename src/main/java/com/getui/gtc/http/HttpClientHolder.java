/*
 * Creates, when the class is first loaded, the single GtHttpClient shared by the request classes
 * in this package. Its interceptors are a logger followed by a network-availability check.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.log.LogUtils;

import java.io.IOException;

/**
 * 全局共享的 http client
 */
public final class HttpClientHolder {

    /**
     * Public and not final; it is assigned once, in the static block below.
     */
    public static GtHttpClient httpClient;

    static {
        GtHttpClient.Builder builder = new GtHttpClient.Builder();
        builder.addInterceptor(
                new LoggerInterceptor(LogUtils.InstanceHolder.getInstance().logger));
        builder.addInterceptor(
                new com.getui.gtc.base.http.Interceptor() {
                    @Override
                    public final Response intercept(Chain chain) throws IOException {
                        // 添加 network 检测，避免无效请求
                        if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                            // The check runs for every call made through this client, before the
                            // request is passed down the chain, so no request is sent while the
                            // network is unavailable.
                            throw new IllegalStateException(H299b8be0._se_v1("").intern());
                        }
                        return chain.proceed(chain.request());
                    }
                });

        httpClient = builder.build();
    }
}
