/*
 * Fills a form request for the sealed-user endpoint with the config's app id and device id, plus
 * the user id from params[0]. The JSON answer is parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Asks whether an account is sealed ([0]: its user id).
 */
public class MidFreezeAccount extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.SEALED_USER_SHOW.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        // Null params, an empty array or a null first element each end the build with
        // RequestException; appid and udid are already on the form by then.
        if (params == null || params.length == 0 || params[0] == null) {
            throw new RequestException("no user");
        }
        request.put("userId", params[0]);
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
