/*
 * Collects form fields in the order they are added and turns them into one URL-encoded string.
 * writeBody sends that string as the body of a POST, and getQueryString supplies it for a GET made
 * by get. Every instance starts as a POST with a form Content-Type that carries the charset; get
 * changes only the method, so that header stays set.
 */
package com.tellelix.request.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of form fields: POSTed as application/x-www-form-urlencoded, or put in the URL for a
 * GET.
 */
public class FormHttpRequest extends HttpRequestBase {
    /**
     * A LinkedHashMap keeps insertion order, so put("a", 1).put("b", 2) encodes as "a=1&b=2".
     * Putting the same key again replaces its value in its first position.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public FormHttpRequest() {
        setMethod(HttpMethod.POST);
        putHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + getCharset());
    }

    public static FormHttpRequest get(String url) {
        FormHttpRequest request = new FormHttpRequest();
        request.setMethod(HttpMethod.GET);
        request.setUrl(url);
        return request;
    }

    /** A null value is left out. */
    public FormHttpRequest put(String key, Object value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public FormHttpRequest getUrlBuilder() {
        return this;
    }

    @Override
    public String getQueryString() {
        // No fields gives null rather than an empty string, and writeBody then writes no bytes.
        if (fields.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                // The '&' goes only between pairs, never before the first or after the last.
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are encoded with the request's own charset, and a value is
                // turned into text with String.valueOf first.
                query.append(URLEncoder.encode(field.getKey(), getCharset())).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), getCharset()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @Override
    public void writeBody(OutputStream output, HttpContext context) throws IOException {
        String query = getQueryString();
        if (query != null) {
            output.write(query.getBytes(getCharset()));
        }
        // The stream is closed after writing, and also when there was nothing to write.
        output.close();
    }
}
