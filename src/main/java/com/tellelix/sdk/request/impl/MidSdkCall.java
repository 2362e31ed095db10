/*
 * Turns one flat argument array into a form request to any of the SDK server's endpoints, then
 * parses the JSON answer into the caller's class. The app id, mid id and device udid from the
 * config are added before the caller's fields.
 */
package com.tellelix.sdk.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.impl.MidBaseRequest;

import org.json.JSONException;

/**
 * A call of the SDK's own server: [0] the ApiEndpoint, then field names and values in turn. The app
 * and device go with every call.
 */
public class MidSdkCall extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        // An odd length means the endpoint plus whole pairs. For example, {endpoint, "phone", p,
        // "code", c} has length 5 and passes, while a dangling name with no value is rejected.
        if (params == null || params.length % 2 != 1 || !(params[0] instanceof ApiEndpoint)) {
            throw new RequestException("needs an endpoint and name/value pairs");
        }
        MidConfig config = getConfig();
        request.setUrl(((ApiEndpoint) params[0]).getUrl());
        request.put("appid", config.appId).put("midid", config.midId).put("udid", config.udid);
        // Starting at index 1 and stepping by two means i + 1 always exists, which the odd-length
        // check above guarantees.
        for (int i = 1; i < params.length; i += 2) {
            request.put(String.valueOf(params[i]), params[i + 1]);
        }
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
