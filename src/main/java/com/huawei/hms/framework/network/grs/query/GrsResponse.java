/*
 * Turns one GRS HTTP exchange into cache and routing data. The main constructor stores the status
 * code, header lists, body and receive time, then parses the headers before the body. Header
 * parsing flattens the headers to one value per name and, depending on the status code, derives
 * max age, expiry and ETag (for 200 or 304) or a cache duration (for 503). Body parsing reads the
 * JSON body only for a 200 and maps it to a status of 1, 0, 2 or -1, a server URL section or an
 * error code. The exception constructor skips all parsing, and callers attach the request URL,
 * index and time through setters.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a GRS server response. This class handles parsing of HTTP Headers and Bodies.
 */
public class GrsResponse {

    private static final String logTag = "";

    /**
     * The HTTP status code.
     */
    private int statusCode;

    /**
     * The response headers.
     */
    private Map<String, List<String>> headers;

    /**
     * The response body.
     */
    private byte[] body;

    /**
     * Response time.
     */
    private long receiveTime;

    /**
     * Cached time.
     */
    private long cachedTime;

    /**
     * The exception that occurred during the request.
     */
    private Exception exception;

    /**
     * The result of the request.
     */
    private int status = 2;

    /**
     * Specifies the error code returned for the request.
     */
    private int errorCode = 9001;

    /**
     * Expiration time of cache.
     */
    private String expires = "";

    /**
     * Cache duration in milliseconds.
     */
    private long cacheDurationMs = 0;

    /**
     * ETag of the response.
     */
    private String etag = "";

    /**
     * Max age.
     */
    private long maxAge;

    /**
     * The description of the request result.
     */
    private String description;

    /**
     * Server URL information from the response body.
     */
    private String serverUrl;

    /**
     * URL of the request, its index in the server list, and the time it was sent.
     */
    private String url;

    private int urlIndex;

    private long requestTime;

    /**
     * Constructor.
     */
    public GrsResponse(int statusCode, Map<String, List<String>> headers, byte[] body, long receiveTime) {
        this.statusCode = statusCode;
        this.headers = headers;
        // ByteBuffer.wrap throws NullPointerException on a null body, so this constructor needs a
        // non-null array.
        this.body = ByteBuffer.wrap(body).array();
        this.receiveTime = receiveTime;
        // Runs last so that the status code, headers and body it reads are already set.
        parseAll();
    }

    /**
     * Creates a response for a request that failed with an exception.
     */
    public GrsResponse(Exception exception, long receiveTime) {
        // Status code 0 matches none of isOk, isNotModified or isServiceUnavailable, and parseAll
        // is not called. So max age stays 0, expires and etag stay empty, and serverUrl stays
        // null.
        this.statusCode = 0;
        this.status = 2;
        this.errorCode = 9001;
        this.exception = exception;
        this.receiveTime = receiveTime;
    }

    private void parseEtag(Map<String, String> headerMap) {
        // Only a present, non-empty value replaces the etag. An absent key or an empty value
        // leaves the default empty string, and each case is logged separately.
        String etagKey = StringDecoder._se_v1("").intern();
        if (headerMap.containsKey(etagKey)) {
            String gotEtag = headerMap.get(etagKey);
            if (!TextUtils.isEmpty(gotEtag)) {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
                setEtag(gotEtag);
                return;
            }
            Logger.i(logTag, StringDecoder._se_v1("").intern());
        } else {
            Logger.i(logTag, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Sets the error code of the response.
     */
    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void parseMaxAge(Map<String, String> headerMap) throws JSONException {
        // Stays 0 unless a header yields a number, and the range check below replaces 0 with the
        // one-day default.
        long maxAge = 0;

        String cacheControlKey = StringDecoder._se_v1("").intern();
        // The expiry header is consulted only when the cache-control key is absent. A present but
        // empty or unparsable cache-control value does not fall back to it.
        if (headerMap.containsKey(cacheControlKey)) {
            String cacheControl = headerMap.get(cacheControlKey);
            if (!TextUtils.isEmpty(cacheControl)) {
                String maxAgeKey = StringDecoder._se_v1("").intern();
                if (cacheControl.contains(maxAgeKey)) {
                    int index = cacheControl.indexOf(maxAgeKey);
                    // the value starts 8 characters after the start of the key
                    int startMaxAge = index + 8;
                    // Everything from the offset to the end of the header is parsed. Any text
                    // after the number makes parseLong throw, so maxAge stays 0.
                    String maxAgeStr = cacheControl.substring(startMaxAge);
                    try {
                        maxAge = Long.parseLong(maxAgeStr);
                        Logger.v(logTag, StringDecoder._se_v1("").intern(), maxAge);
                    } catch (NumberFormatException e) {
                        Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                    }
                }
            }
        } else {
            String expiresKey = StringDecoder._se_v1("").intern();
            if (headerMap.containsKey(expiresKey)) {
                String expiresStr = headerMap.get(expiresKey);
                Logger.v(logTag, StringDecoder._se_v1("").intern(), expiresStr);
                Locale locale = Locale.ROOT;
                DateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), locale);
                String dateKey = StringDecoder._se_v1("").intern();
                String dateStr = null;
                // Without a date header, the difference below is measured from the device's
                // current time.
                if (headerMap.containsKey(dateKey)) {
                    dateStr = headerMap.get(dateKey);
                }

                try {
                    Date expires = dateFormat.parse(expiresStr);
                    Date date = new Date();
                    if (!TextUtils.isEmpty(dateStr)) {
                        date = dateFormat.parse(dateStr);
                    }
                    // The millisecond difference becomes whole seconds: an expiry 120 000 ms after
                    // the date gives 120. An expiry in the past gives a negative value, which the
                    // range check replaces.
                    maxAge = (expires.getTime() - date.getTime()) / 1000;

                } catch (ParseException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                }
            } else {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
            }
        }

        // fall back to one day when the max age is not within (0, 30 days]
        if (maxAge <= 0 || maxAge > 2592000) {
            // For example, 3600 is kept, while 0, -5 or 2 592 001 all become 86 400.
            maxAge = 86400;
        }
        Logger.i(logTag, StringDecoder._se_v1("").intern(), maxAge * 1000);
        setMaxAge(maxAge);
        // Stored as an absolute epoch-millisecond string: a maxAge of 3600 and a clock of 1 000
        // 000 ms give "4600000".
        String expiredTime = String.valueOf(maxAge * 1000 + System.currentTimeMillis());
        setExpires(expiredTime);
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private void setCacheDurationMs(long cacheDurationMs) {
        this.cacheDurationMs = cacheDurationMs;
    }

    private void setExpires(String expires) {
        this.expires = expires;
    }

    private void parseCacheDuration(Map<String, String> headerMap) {
        // The header holds seconds and is converted to milliseconds. A missing, empty or
        // non-numeric value leaves 0: "30" gives 30 000, while "abc" gives 0.
        long cacheDurationMs = 0;
        String udrasRetry = StringDecoder._se_v1("").intern();
        if (headerMap.containsKey(udrasRetry)) {
            String cacheDurationStr = headerMap.get(udrasRetry);
            if (!TextUtils.isEmpty(cacheDurationStr)) {
                try {
                    cacheDurationMs = Long.parseLong(cacheDurationStr);
                } catch (NumberFormatException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                }
            }
        }
        cacheDurationMs *= 1000;
        Logger.v(logTag, StringDecoder._se_v1("").intern(), cacheDurationMs);
        setCacheDurationMs(cacheDurationMs);
    }

    private void onPayload(String payload) {}

    private void onErrorMessage(String message) {}

    private void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    private void parseResponse() {
        // Sets status 1 for success or a 304, and 0 when the body is not a success but carries the
        // server URL section. Sets 2 for other HTTP codes, JSON errors or a failing flag, and -1
        // when the body has neither flag field.
        String serverHeadersName = StringDecoder._se_v1("").intern();
        String errorDescName = StringDecoder._se_v1("").intern();
        String errResponseName = StringDecoder._se_v1("").intern();
        String responseName = StringDecoder._se_v1("").intern();
        String statusName = StringDecoder._se_v1("").intern();
        // A 304 counts as success without a body, so serverUrl is left unset.
        if (isNotModified()) {
            Logger.i(logTag, StringDecoder._se_v1("").intern());
            setStatus(1);
            return;
        } else if (!isOk()) {
            // Any code other than 200 and 304, including 503, ends here with status 2 and the
            // default error code; the body is never read.
            Logger.i(logTag, StringDecoder._se_v1("").intern());
            setStatus(2);
            return;
        }

        try {
            int status;
            String bodyString = StringUtils.byte2Str(this.body);
            JSONObject response = new JSONObject(bodyString);
            // The first flag field wins. A value of 1 means success there, while the second field
            // signals success with 0.
            if (response.has(statusName)) {
                status = response.getInt(statusName) == 1 ? 1 : 2;
            } else if (response.has(responseName)) {
                status = response.getInt(responseName) == 0 ? 1 : 2;

            } else {
                Logger.e(logTag, StringDecoder._se_v1("").intern());
                status = -1;
            }

            String serverUrlName = StringDecoder._se_v1("").intern();
            // For example, a second-field value of 7 first gives 2, then becomes 0 if the server
            // URL section is present, so that section is still stored below.
            if (status != 1 && response.has(serverUrlName)) {
                status = 0;
            }
            setStatus(status);
            if (status != 1 && status != 0) {
                // Reached for statuses 2 and -1; the error code falls back to 9001 when the body
                // lacks one.
                int errorCode = response.has(errResponseName) ? response.getInt(errResponseName) : 9001;
                setErrorCode(errorCode);
                String errorMessage = response.has(errorDescName) ? response.getString(errorDescName) : "";
                onErrorMessage(errorMessage);
                return;
            }

            // getJSONObject throws JSONException if the field is not an object. The catch then
            // overrides the status already set with 2.
            String tags = response.has(serverUrlName) ? response.getJSONObject(serverUrlName).toString() : "";
            setServerUrl(tags);

            String bodyResult = response.has(serverHeadersName) ? response.getJSONObject(serverHeadersName).toString() : "";
            onPayload(bodyResult);

        } catch (JSONException ex) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(ex.getMessage()));
            setStatus(2);
        }

    }

    private void processHeaders() {
        // Headers matter only for 200, 503 and 304; any other code keeps the default max age,
        // expiry, ETag and cache duration.
        if (isOk() || isServiceUnavailable() || isNotModified()) {
            // continue with processing
        } else {
            return;
        }

        Map<String, String> headerMap = flattenHeaders();
        // Empty headers leave maxAge at 0 and expires empty. By contrast, headers that lack the
        // cache fields still get the one-day default.
        if (headerMap.size() <= 0) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return;
        }

        try {
            // 200 and 304 exclude 503, so at most one of the two branches runs.
            if (isOk() || isNotModified()) {
                parseMaxAge(headerMap);
                parseEtag(headerMap);
            }

            if (isServiceUnavailable()) {
                parseCacheDuration(headerMap);
            }
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
        }
    }

    private Map<String, String> flattenHeaders() {
        // Keys are copied as given, and later lookups use exact string equality, so header names
        // are case-sensitive.
        Map<String, String> headerMap = new HashMap<String, String>(16);
        if (this.headers == null || this.headers.size() <= 0) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return headerMap;
        }
        for (Map.Entry<String, List<String>> entry : this.headers.entrySet()) {
            List<String> values = entry.getValue();
            String key = entry.getKey();
            // When a header has several values, each put overwrites the previous one, so only the
            // last value in the list survives.
            for (String val : values) {
                headerMap.put(key, val);
            }
        }
        return headerMap;
    }

    private void parseAll() {
        // Headers go first, then the body. The two steps write separate fields, and both depend
        // only on statusCode being set.
        processHeaders();
        parseResponse();
    }

    public String getExpires() {
        // Epoch milliseconds as a decimal string, or empty when no expiry was computed.
        return expires;
    }

    public void onStatusChanged(int status) {}

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return this.exception;
    }

    public String getEtag() {
        return this.etag;
    }

    public int getStatus() {
        // One of 1, 0, 2 or -1 as set by parseResponse; it is 2 by default and for exception
        // responses.
        return this.status;
    }

    public long getCachedTime() {
        return this.cachedTime;
    }

    public long getMaxAge() {
        // In seconds, unlike getExpires and getCacheDurationMs, which are in milliseconds.
        return this.maxAge;
    }

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public String getServerUrl() {
        // JSON text of the server URL section. It is empty when a successful body lacks it, and
        // null for a 304, a non-200 code or a failing body.
        return serverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getCacheDurationMs() {
        // Zero unless a 503 response supplied the duration header with a number.
        return cacheDurationMs;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Whether the 304 status is returned.
     */
    public boolean isNotModified() {
        return this.statusCode == 304;
    }

    /**
     * Whether the 503 status is returned.
     */
    public boolean isServiceUnavailable() {
        return this.statusCode == 503;
    }

    /**
     * Whether the 200 status is returned.
     */
    public boolean isOk() {
        return this.statusCode == 200;
    }
}
