package com.tellelix.common;

/**
 * Receives one result from the SDK or the channel.
 */
public interface IMidApiHandler<T> {
    void onResult(T result);
}
