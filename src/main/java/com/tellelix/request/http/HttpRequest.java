package com.tellelix.request.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * What HttpClient needs to send one request over a connection.
 */
public interface HttpRequest {
    void execute(HttpURLConnection connection, HttpContext context) throws IOException;

    int getReadTimeout();

    int getConnectTimeout();

    boolean isFollowRedirects();

    boolean doOutput();

    String buildFullUrl();

    String getMethodName();

    Map<String, String> getHeaders();

    boolean isDoInput();
}
