/*
 * Describes one HTTP call and runs it synchronously with the shared client from Networking. The
 * Builder collects the method, URL, parameters, files and response type. execute turns these into
 * a GET query, a multipart upload or a form POST, runs the call, and wraps the outcome in a
 * PushResult instead of throwing. A failing status becomes an error holding the code and body
 * text, and an exception becomes an error wrapping the cause.
 */
package com.meizu.cloud.pushsdk.net.common;

import com.meizu.cloud.pushsdk.net.error.PushErrorInfo;
import com.meizu.cloud.pushsdk.net.http.Response;
import com.meizu.cloud.pushsdk.net.image.ResponseBodyCloser;
import com.meizu.cloud.pushsdk.networking.Networking;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request of the push client: GET with query parameters, POST of a form, or upload of files.
 */
public class Request {
    /**
     * Method codes; any value other than GET or UPLOAD is sent as a form POST.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int UPLOAD = 2;

    private final int method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, File> files;
    private final ResponseType responseType;

    private Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // The builder's maps are assigned, not copied, so anything added to the builder after
        // build also reaches this request.
        this.params = builder.params;
        this.files = builder.files;
        this.responseType = builder.responseType;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    /**
     * Reads the body of a failed response into the error.
     */
    public PushErrorInfo parseError(PushErrorInfo error) {
        try {
            error.setErrorBody(error.getResponse().body().string());
        } catch (Exception e) {
            NetLog.log(String.valueOf(e.getMessage()));
        }
        return error;
    }

    @SuppressWarnings("unchecked")
    public <T> PushResult<T> execute() {
        Response response = null;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            // GET puts every parameter into the query string; for example, a=1 and b=2 give
            // ?a=1&b=2. Files are ignored for GET and POST, and a malformed URL throws here and
            // ends as a failure result.
            if (method == GET) {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(query.build());
            } else if (method == UPLOAD) {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.addFormDataPart(param.getKey(), param.getValue());
                }
                for (Map.Entry<String, File> file : files.entrySet()) {
                    body.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(null, file.getValue()));
                }
                builder.url(url).post(body.build());
            } else {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.add(param.getKey(), param.getValue());
                }
                builder.url(url).post(body.build());
            }
            okhttp3.Response answer = Networking.client().newCall(builder.build()).execute();
            // Wrapped before the status check so that the finally block can close the body on
            // every path that got a response.
            response = new Response(answer.body());
            if (!answer.isSuccessful()) {
                PushErrorInfo error = parseError(new PushErrorInfo(response));
                // The HTTP status, such as 404, becomes the error code. parseError has already
                // read the body into the error.
                error.setErrorCode(answer.code());
                return PushResult.failure(error);
            }
            // The cast is unchecked, so T must match the chosen response type. Otherwise the
            // caller gets a ClassCastException when it uses the value.
            if (responseType == ResponseType.RAW_RESPONSE) {
                return PushResult.success((T) response);
            }
            return PushResult.success((T) answer.body().string());
        } catch (Exception e) {
            return PushResult.failure(new PushErrorInfo(e));
        } finally {
            ResponseBodyCloser.closeBody(response, this);
        }
    }

    public static class Builder {
        private final int method;
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();
        private ResponseType responseType = ResponseType.STRING;

        public Builder(int method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addParameters(Map<String, String> parameters) {
            params.putAll(parameters);
            return this;
        }

        public Builder addFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public Builder setResponseType(ResponseType type) {
            this.responseType = type;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
