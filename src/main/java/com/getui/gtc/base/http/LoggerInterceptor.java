/*
 * Logs the request line before proceeding, and the status and URL afterwards; a null logger skips
 * all logging.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * 记录请求及响应；请求的 logFlags 为 1 时不记录响应内容
 */
public final class LoggerInterceptor implements Interceptor {

    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (logger != null) {
            logger.d(request.toString());
        }
        Response response = chain.proceed(request);
        if (logger != null) {
            String result = response.code() + " " + request.url();
            // Only bit 0 of logFlags is tested. Any odd value, such as 3, logs just the code and
            // URL, while 2 also adds the body text.
            logger.d((request.logFlags() & 1) != 0 ? result : result + ' ' + response.body().string());
        }
        return response;
    }
}
