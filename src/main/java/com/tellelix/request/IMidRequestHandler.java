package com.tellelix.request;

/**
 * The answer to one request, on the main thread.
 */
public interface IMidRequestHandler<T> {
    void OnSuccess(T result);

    void OnFail(Exception e);
}
