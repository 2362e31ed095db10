package com.tellelix.request;

import java.util.Map;

/**
 * One server request. objects are the request's positional values; map adds form fields; the
 * answer is parsed into clazz. The sendL forms show a progress dialog while it runs.
 */
public interface MidRequest {
    <R> void send(Object[] objects, Class<R> clazz, IMidRequestHandler<R> handler);

    <R> void send(Object[] objects, Map<String, Object> map, Class<R> clazz, IMidRequestHandler<R> handler);

    <R> void sendL(Object[] objects, Class<R> clazz, IMidRequestHandler<R> handler);

    <R> void sendL(Object[] objects, Map<String, Object> map, Class<R> clazz, IMidRequestHandler<R> handler);
}
