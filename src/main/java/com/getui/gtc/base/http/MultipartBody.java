/*
 * Multipart request body built from named parts. The Builder collects parts under one random
 * boundary and build copies them. writeTo emits each part as a boundary line, headers, a blank
 * line and the content, then writes the closing boundary. The content type carries the boundary so
 * the receiver can split the parts.
 */
package com.getui.gtc.base.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart 请求体 (RFC 2046 / RFC 7578)
 */
public final class MultipartBody extends RequestBody {

    public static final MediaType FORM = MediaType.get("multipart/form-data");

    private final MediaType contentType;
    private final String boundary;
    private final List<Part> parts;

    MultipartBody(MediaType type, String boundary, List<Part> parts) {
        // With the default type this gives "multipart/form-data; boundary=" followed by the
        // builder's UUID.
        this.contentType = MediaType.get(type + "; boundary=" + boundary);
        this.boundary = boundary;
        this.parts = parts;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            // The filename attribute appears only when the part was added with a non-null
            // fileName.
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append('"');
            }
            head.append("\r\n");
            MediaType type = part.body.contentType();
            // Text parts from addFormDataPart(name, value) have a null type, so they get no
            // Content-Type header.
            if (type != null) {
                head.append("Content-Type: ").append(type).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.body.writeTo(out);
            // The CRLF after the content ends the part before the next delimiter line.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // With no parts, only "--", the boundary, "--" and a CRLF are written.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    static final class Part {
        final String name;
        final String fileName;
        final RequestBody body;

        Part(String name, String fileName, RequestBody body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }
    }

    public static final class Builder {
        /**
         * A fresh UUID per builder gives each body its own boundary.
         */
        private final String boundary = UUID.randomUUID().toString();
        private final List<Part> parts = new ArrayList<>();
        private MediaType type = FORM;

        public Builder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            parts.add(new Part(name, null, RequestBody.create(null, value)));
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            parts.add(new Part(name, fileName, body));
            return this;
        }

        public MultipartBody build() {
            // Because the list is copied, parts added after build do not reach the built body.
            return new MultipartBody(type, boundary, new ArrayList<>(parts));
        }
    }
}
