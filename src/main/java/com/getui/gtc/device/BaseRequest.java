package com.getui.gtc.device;

import android.net.Network;

import com.getui.gtc.net.http.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由 {@link HttpRequestTask} 执行的请求：有 body 时 POST，否则 GET（可指定 network）
 */
public abstract class BaseRequest {

    public String url;
    public boolean useNetwork;
    public Network network;
    public RequestListener listener;
    public byte[] body;
    public final Map<String, String> headers = new HashMap<>();
    public boolean encrypt;
    public boolean compress;
    public boolean encode;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    public boolean doInput = true;
    public boolean doOutput = true;
    public boolean useCaches;
    public boolean followRedirects = true;

    public BaseRequest() {
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    public abstract void onSuccess(Map<String, List<String>> headers, byte[] body);

    public abstract void onHttpError(int code);

    public abstract void onException();
}
