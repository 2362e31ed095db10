/*
 * Gives every SDK call one entry point. send puts the endpoint in front of the name/value fields
 * and hands them to the MidSdkCall request. A success goes to the handler unchanged, and a failure
 * to reach the server becomes a new result with ret -1.
 */
package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.IMidRequestHandler;
import com.tellelix.request.RequestClient;
import com.tellelix.request.RequestFactory;

/**
 * Sends the SDK's calls with a progress dialog and answers every one: a failure to reach the
 * server comes back as ret -1.
 */
final class SdkCalls {
    /**
     * Created on the first send and reused after that.
     */
    private static RequestClient client;

    static <R extends MidResult> void send(ApiEndpoint endpoint, final Class<R> clazz, final IMidApiHandler<R> handler,
                                           Object... fields) {
        if (client == null) {
            client = RequestFactory.create("com.tellelix.sdk.request.factory");
        }
        // The endpoint goes at index 0 and the fields follow it: send(NOTICE, …, "uid", "42")
        // gives {NOTICE, "uid", "42"}.
        Object[] params = new Object[fields.length + 1];
        params[0] = endpoint;
        System.arraycopy(fields, 0, params, 1, fields.length);
        client.getRequest("MidSdkCall").sendL(params, clazz, new IMidRequestHandler<R>() {
            @Override
            public void OnSuccess(R result) {
                handler.onResult(result);
            }

            @Override
            public void OnFail(Exception e) {
                try {
                    // The failure result is made with the class's no-arg constructor, so every R
                    // used here needs one.
                    R result = clazz.newInstance();
                    result.ret = -1;
                    result.msg = "网络异常，请稍后再试";
                    handler.onResult(result);
                } catch (ReflectiveOperationException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }
        });
    }
}
