/*
 * Builds an HTTP upload request whose JSON body carries the action type as a string,
 * PushConfig.reportIdentity and the given bytes run through ByteCodec.encode. The body is
 * assembled in the constructor, so the request is complete once built. onResponse parses the raw
 * response and sets resultOk when its result key holds the expected value.
 */
package com.igexin.push.core.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.http.HttpRequest;

import org.json.JSONObject;

public class BiUploadTask extends HttpRequest {

    public static final String EMPTY = "";
    private int actionType;
    public boolean resultOk;

    /**
     * Posts to SDKUrlConfig.getBiUploadServiceUrl() and leaves actionType at 0, so onResponse
     * writes no debug log for tasks built this way.
     */
    private BiUploadTask(byte[] data, int actionType) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        this.buildRequestBody(data, actionType);
    }

    public BiUploadTask(String uploadUrl, byte[] data, int actionType) {
        super(uploadUrl);
        this.actionType = actionType;
        this.buildRequestBody(data, actionType);
    }


    @Override
    public final int getTaskType() {
        return 0;
    }

    private void buildRequestBody(byte[] data, int actionType) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            object.put(StringDecoder._se_v1("").intern(), String.valueOf(actionType));
            object.put(StringDecoder._se_v1("").intern(), PushConfig.reportIdentity);
            object.put(StringDecoder._se_v1("").intern(), new String(ByteCodec.encode(data), StringDecoder._se_v1("").intern()));
            // If any put or the charset conversion throws, body is not assigned by this method and
            // the exception is only logged.
            body = object.toString().getBytes();
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public void onResponse(byte[] responseEntity) throws Exception {
        // Uses the platform default charset; a response that is not a JSON object makes the
        // constructor throw out of this method.
        String responseString = new String(responseEntity);
        JSONObject responseObject = new JSONObject(responseString);
        String resultKey = StringDecoder._se_v1("").intern();

        // resultOk stays false when the key is missing or its value differs; it is only ever set
        // to true here.
        if (responseObject.has(resultKey)) {

            if (StringDecoder._se_v1("").intern().equals(responseObject.getString(resultKey))) {
                resultOk = true;
                if (actionType == 10) {
                    LogHelper.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
