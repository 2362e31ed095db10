package com.tellelix.request;

/**
 * A request that could not be built from the values it was given.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
