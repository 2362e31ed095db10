package com.tellelix.request.http;

import java.net.HttpURLConnection;

/**
 * The state of one exchange, handed to the request while it writes: the connection it goes out
 * on.
 */
public class HttpContext {
    public final HttpURLConnection connection;

    HttpContext(HttpURLConnection connection) {
        this.connection = connection;
    }
}
