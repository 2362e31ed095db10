/*
 * Fills a form request for the token endpoint with the config's app id, device id and adsrc, the
 * channel's login text, and a signature of that text made with the app key. The JSON answer is
 * parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Verifies the channel login ([0]: the channel's JSON {"userID","token"}) and answers the game token.
 */
public class MidToken extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.MID_TOKEN.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        if (params == null || params.length == 0 || params[0] == null) {
            throw new RequestException("no channel login");
        }
        // String.valueOf turns a string or a JSON object into its text, and that same text is both
        // sent as data and signed.
        String data = String.valueOf(params[0]);
        request.put("adsrc", config.adsrc).put("data", data).put("sign", signature(data, config.appKey));
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
