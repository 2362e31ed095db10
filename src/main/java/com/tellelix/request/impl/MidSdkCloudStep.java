/*
 * Fills a form request for the load-step endpoint with the config's app id and device id, the step
 * from params[0] and the config's idfa. The JSON answer is parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Reports how far the SDK got ([0]: the step number).
 */
public class MidSdkCloudStep extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.HOT_CLOUD_LOAD_SDK_STEP.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        // A one-element array that holds null passes this check, and put then leaves step out of
        // the form.
        if (params == null || params.length == 0) {
            throw new RequestException("no step");
        }
        request.put("step", params[0]).put("idfa", config.idfa);
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
