/*
 * A null content type gives a body with no media type; a type string that MediaType.parse cannot
 * read also yields null, with the same result.
 */
package com.zx.sync;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Makes a request body of the given content type, in that type's charset.
 */
public class RequestBodyFactory {
    public static RequestBody create(ContentType contentType, String content) {
        return RequestBody.create(contentType != null ? MediaType.parse(contentType.toString()) : null, content);
    }
}
