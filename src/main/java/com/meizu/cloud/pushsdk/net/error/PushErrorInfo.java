/*
 * Describes a failed request either by its response, when the server answered with a failing
 * status, or by the exception that stopped it. The code, detail and body are filled in afterwards
 * through the setters.
 */
package com.meizu.cloud.pushsdk.net.error;

import com.meizu.cloud.pushsdk.net.http.Response;

/**
 * Why a request failed: the failed response or the exception, with code, detail and body.
 */
public class PushErrorInfo extends Exception {
    private int errorCode;
    private String errorDetail;
    private String errorBody;
    private Response response;

    /**
     * Leaves the cause unset and the code at 0 until setErrorCode is called.
     */
    public PushErrorInfo(Response response) {
        this.response = response;
    }

    /**
     * Leaves the response null, so there is no body for Request.parseError to read.
     */
    public PushErrorInfo(Exception cause) {
        super(cause);
    }

    public Response getResponse() {
        return response;
    }

    public int getCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }
}
