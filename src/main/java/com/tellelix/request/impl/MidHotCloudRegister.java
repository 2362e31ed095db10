/*
 * Fills a form request for the register endpoint with the app id, the device id and the device and
 * app fields held in MidConfig. The JSON answer is parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Registers this device's activation with the fields MidConfig read.
 */
public class MidHotCloudRegister extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        // params is not read, so any value, including null, builds the same form.
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.HOT_CLOUD_REGISTER.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        // put skips null values, so a config field that holds null is left out of the form rather
        // than sent empty.
        request.put("idfa", config.idfa).put("androidId", config.androidId).put("mac", config.mac)
                .put("model", config.model).put("manufacturer", config.manufacturer).put("osVersion", config.osVersion)
                .put("resolution", config.resolution).put("carrier", config.carrier).put("device", config.device)
                .put("packageName", config.packageName).put("adsrc", config.adsrc).put("platform", config.platform)
                .put("version", config.version);
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
