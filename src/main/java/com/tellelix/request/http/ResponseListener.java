package com.tellelix.request.http;

/**
 * The outcome of one exchange, on the main thread: any answer from the server, or the failure to
 * reach it.
 */
public abstract class ResponseListener {
    public abstract void onSuccess(HttpResponse response);

    public abstract void onFail(Exception e);
}
