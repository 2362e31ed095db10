/*
 * Runs each request on a shared worker pool. There, exchange opens an HttpURLConnection, copies
 * the request's method, timeouts, redirect setting and headers onto it, lets the request write,
 * and reads the whole answer. The response, or the IOException, is then posted to the main looper,
 * so the listener is called on the main thread.
 */
package com.tellelix.request.http;

import android.os.Handler;
import android.os.Looper;

import com.tellelix.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on worker threads and answers on the main thread.
 */
public class HttpClient {
    /**
     * Static, so every HttpClient shares this cached pool, which starts a new thread when none is
     * idle.
     */
    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest request, final ResponseListener listener) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any status, including 404 or 500, reaches onSuccess; only an IOException
                    // from the exchange goes to onFail.
                    final HttpResponse response = exchange(request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(new HttpException(e));
                        }
                    });
                }
            }
        });
    }

    private static HttpResponse exchange(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.buildFullUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethodName());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setInstanceFollowRedirects(request.isFollowRedirects());
            connection.setDoInput(request.isDoInput());
            // A GET never asks for output, even when the request says doOutput.
            connection.setDoOutput(request.doOutput() && !"GET".equals(request.getMethodName()));
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // All connection settings are applied before the request writes, because
            // HttpURLConnection rejects changes once it is connected.
            request.execute(connection, new HttpContext(connection));
            int status = connection.getResponseCode();
            // A status of 400 or above is read from the error stream, which can be null; a null
            // stream becomes an empty body.
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, body == null ? new byte[0] : Utils.readAll(body));
        } finally {
            // Disconnects in finally, after the body has been read into memory, so the connection
            // is released on success and on failure alike.
            connection.disconnect();
        }
    }
}
