/*
 * Holds the URL, optional body and flags of one request that a task performs, and judges the
 * reply. Callers read and write the public fields directly. A non-null body makes the task send
 * it; otherwise the URL is fetched without a body. onResponse resets success on every reply before
 * testing it.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.core.base.task.BaseRequest;

import java.io.InputStream;

public abstract class HttpRequest extends BaseRequest
{

    public static final String DEFAULT_TAG = "";

    public HttpRequest(String url) {
        this.allowRetry = true;
        this.autoConnect = true;
        this.encrypted = true;
        // String.valueOf turns a null url into the text null, so the log concatenation cannot
        // throw.
        String s2 = String.valueOf(url);
        LogHelper.logFile(apkmanager.stringen.v1.StringDecoder._se_v1("").intern().concat(s2), new Object[0]);
        this.url = url;
    }

    private void setStream(InputStream is, long length) {
        this.stream = is;
        this.length = length;
    }

    private InputStream getStream() {
        return stream;
    }

    private void setBody(byte[] body) {
        this.body = body;
    }

    private byte[] getBody() {
        return body;
    }

    private String getUrl() {
        return url;
    }

    private long getLength() {
        return length;
    }

    public void onResponse(byte[] response)
            throws Exception {
        // success stays false for a null reply or one shorter than seven bytes. A 12-byte reply
        // with those two bytes set makes it true.
        success = false;
        if (response == null) {
            return;
        }
        new String(response);
        int length = response.length;
        LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(new String(response)).toString(), new Object[0]);
        if (length < 7) {
            return;
        }
        // bytes 5 and 6 spell "ok"
        if (response[5] == 111 && response[6] == 107) {
            success = true;
        }
    }

    /**
     * Empty by default. The task calls it for a missing reply or a failure in onResponse, so
     * subclasses override it to react.
     */
    public void onError(Exception exception) {
    }

    @Override
    public final void onStart() {
    }

    public String url;
    public byte[] body;
    public InputStream stream;
    public long length;
    public boolean allowRetry;
    public boolean autoConnect;
    public boolean encrypted;
    public boolean success;

}
