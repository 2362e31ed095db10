/*
 * Builds the form request that reports a minor's play time and reads the server's JSON answer into
 * the caller's result class.
 */
package com.tellelix.sdk.request.impl;

import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.impl.MidBaseRequest;

import org.json.JSONException;

/**
 * Reports a minor's play time today ([0] milliseconds, [1] uid); the server answers the total it
 * keeps for the day.
 */
public class MidPushOnlineTime extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        // Exactly two values are required, in the order time then uid; anything else fails before
        // a URL is set.
        if (params == null || params.length != 2) {
            throw new RequestException("needs the online time and the uid");
        }
        request.setUrl(ApiEndpoint.PUSH_ONLINE.getUrl());
        // The app id comes from the shared config, so the caller passes only the time and the uid.
        request.put("appid", getConfig().appId).put("onlineTime", params[0]).put("uid", params[1]);
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        // The conversion is left entirely to the base class's JSON parser.
        return parseJson(response, clazz);
    }
}
