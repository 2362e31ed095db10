/*
 * Holds one answer's status code and its fully read body bytes. getBytes returns that same array,
 * and getBody decodes it as UTF-8 on each call.
 */
package com.tellelix.request.http;

import java.nio.charset.StandardCharsets;

public class HttpResponse {
    private final int statusCode;
    private final byte[] bytes;

    HttpResponse(int statusCode, byte[] bytes) {
        this.statusCode = statusCode;
        this.bytes = bytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getBody() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
