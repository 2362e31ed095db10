package com.tellelix.request;

/**
 * The server answered with a status other than 200.
 */
public class HttpStatusException extends Exception {
    private final int statusCode;

    public HttpStatusException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
