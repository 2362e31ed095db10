/*
 * Wraps one shared HttpClient for simple GET downloads. get builds a form request from the
 * optional parameter map and sends it. The client's answer then becomes either a MidHttpResponse
 * holding the raw body bytes or an exception, and either one goes to the caller's handler.
 */
package com.tellelix.api;

import com.tellelix.request.HttpStatusException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpClient;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.http.ResponseListener;

import java.util.Map;

/**
 * Plain downloads, answered on the main thread.
 */
public final class MidHttpApi {
    /**
     * Static, so every get call in the app goes through this one client.
     */
    private static final HttpClient client = new HttpClient();

    public interface IMidHttpHandler {
        void OnSuccess(MidHttpResponse response);

        void OnFail(Exception exception);
    }

    public static final class MidHttpResponse {
        private final byte[] bytes;

        MidHttpResponse(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    /** GETs url with params, if any, in its query. Only a 200 answer succeeds. */
    public static void get(String url, Map<String, Object> params, final IMidHttpHandler handler) {
        FormHttpRequest request = FormHttpRequest.get(url);
        // A null map is allowed and sends the url as given; each entry is added by its key.
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.put(param.getKey(), param.getValue());
            }
        }
        client.send(request, new ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    handler.OnSuccess(new MidHttpResponse(response.getBytes()));
                } else {
                    // A 404, for example, arrives as HttpStatusException(404), so a handler can
                    // tell it apart from a network failure, which is passed on unchanged through
                    // onFail.
                    handler.OnFail(new HttpStatusException(response.getStatusCode()));
                }
            }

            @Override
            public void onFail(Exception e) {
                handler.OnFail(e);
            }
        });
    }
}
