/*
 * A request over a given Network with three outcomes: exception, HTTP error status and success.
 * Each one builds an HttpResponse tagged with request type 1 and the config and passes it to the
 * listener. Only the success path fills headers and body, so failure responses reach
 * ResponseHandler with a null body, which it reports as an empty result.
 */
package com.getui.gtc.device;

import android.net.Network;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.util.List;
import java.util.Map;

public final class NetworkTask extends BaseRequest {
    /**
     * Copied into every HttpResponse and logged with it. ResponseHandler puts it into its log
     * lines.
     */
    private final int requestType = 1;

    public NetworkTask(String url, RequestConfig config, Network network) {
        super(url);
        this.useNetwork = true;
        this.config = config;
        this.network = network;
    }

    @Override
    public final void onException() {
        try {
            LogUtils.debug(StringDecoder._se_v1("").intern() + requestType);
            if (listener != null) {
                HttpResponse response = new HttpResponse();
                response.requestType = requestType;
                response.config = config;
                listener.onResult(response);
            }
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
    }

    @Override
    public final void onHttpError(int statusCode) {
        try {
            LogUtils.debug(StringDecoder._se_v1("").intern() + statusCode);
            if (this.listener != null) {
                HttpResponse response = new HttpResponse();
                response.requestType = this.requestType;
                response.config = this.config;
                this.listener.onResult(response);
            }
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
    }

    @Override
    public final void onSuccess(Map<String, List<String>> headers, byte[] body) {
        try {
            // If the decoded charset name is unsupported, this throws, the error is logged and the
            // listener is never called.
            String bodyStr = new String(body, StringDecoder._se_v1("").intern());
            if (listener != null) {
                HttpResponse response = new HttpResponse();
                response.requestType = requestType;
                response.config = config;
                response.headers = headers;
                response.body = bodyStr;
                listener.onResult(response);
            }
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
    }

    /**
     * Copied into every response so parseResponse can check its type.
     */
    private final RequestConfig config;
}
