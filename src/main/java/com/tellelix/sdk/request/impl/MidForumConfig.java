/*
 * Points the request at the forum endpoint, ignoring any params. From the JSON reply it copies a
 * non-empty "forum" string into the shared config's forumHost. parseResponse always returns null
 * whatever clazz asks for, and throws JSONException if the body is not a JSON object.
 */
package com.tellelix.sdk.request.impl;

import android.text.TextUtils;

import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.impl.MidBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MidForumConfig extends MidBaseRequest {

    @Override
    public void setRequest(Object[] param, FormHttpRequest request) {
        request.getUrlBuilder().setUrl(ApiEndpoint.FORUM.getUrl());
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws JSONException {
        JSONObject obj = new JSONObject(response.getBody());
        if (obj.has("forum")) {
            String forum = obj.getString("forum");
            // A missing or empty "forum" value leaves the forumHost already in the config
            // untouched.
            if (!TextUtils.isEmpty(forum)) {
                getConfig().forumHost = forum;
            }
        }
        return null;
    }
    
}
