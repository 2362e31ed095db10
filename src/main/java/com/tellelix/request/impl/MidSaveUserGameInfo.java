/*
 * Fills a form request for the save-user-info endpoint with the config's app id and device id,
 * plus seven role values taken by position from params. The JSON answer is parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Saves a role: [0] userId, [1] roleId, [2] serverId, [3] serverName, [4] roleName, [5] roleLevel, [6] roleVipLevel.
 */
public class MidSaveUserGameInfo extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.SAVE_USER_INFO.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        // Position i in params becomes the field names[i]; for example, params[3] is sent as
        // serverName.
        String[] names = {"userId", "roleId", "serverId", "serverName", "roleName", "roleLevel", "roleVipLevel"};
        // Exactly seven values are required, so arrays of six or eight both throw.
        if (params == null || params.length != names.length) {
            throw new RequestException("role info needs " + names.length + " values");
        }
        for (int i = 0; i < names.length; i++) {
            // A null value at any position is left out by put, while the others are still sent.
            request.put(names[i], params[i]);
        }
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
