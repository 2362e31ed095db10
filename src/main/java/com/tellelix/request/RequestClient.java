package com.tellelix.request;

/**
 * Finds requests by name.
 */
public interface RequestClient {
    MidRequest getRequest(String name);
}
