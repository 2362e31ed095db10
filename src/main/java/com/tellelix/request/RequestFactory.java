package com.tellelix.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request lookup by name. A tag "&lt;package&gt;.factory" finds the request X as the class
 * &lt;package&gt;.impl.X, created once with its no-arg constructor.
 */
public final class RequestFactory implements RequestClient {
    private final String implPackage;
    private final Map<String, MidRequest> requests = new ConcurrentHashMap<>();

    private RequestFactory(String tag) {
        implPackage = tag.substring(0, tag.lastIndexOf('.')) + ".impl.";
    }

    public static RequestClient create(String tag) {
        return new RequestFactory(tag);
    }

    @Override
    public MidRequest getRequest(String name) {
        MidRequest request = requests.get(name);
        if (request == null) {
            try {
                request = (MidRequest) Class.forName(implPackage + name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no request " + implPackage + name, e);
            }
            requests.put(name, request);
        }
        return request;
    }
}
