/*
 * Fills a form request for the order endpoint with the config's app id and device id, plus the
 * player, role, server and product fields of the MidPayParams in params[0]. The JSON answer is
 * parsed by parseJson.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidConfig;
import com.tellelix.entity.MidPayParams;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpResponse;

import org.json.JSONException;

/**
 * Asks the server for the order of one payment ([0]: the MidPayParams).
 */
public class MidOrder extends MidBaseRequest {
    @Override
    public void setRequest(Object[] params, FormHttpRequest request) throws RequestException {
        MidConfig config = getConfig();
        request.setUrl(ApiEndpoint.MID_ORDER.getUrl());
        request.put("appid", config.midId).put("udid", config.udid);
        // instanceof is false for null, so a null first element is rejected here as well.
        if (params == null || params.length == 0 || !(params[0] instanceof MidPayParams)) {
            throw new RequestException("no pay params");
        }
        MidPayParams pay = (MidPayParams) params[0];
        // The form key cpOrderId carries pay.orderId; the other keys match the field names. Any
        // null field is left out by put.
        request.put("userId", pay.userId).put("cpOrderId", pay.orderId).put("roleId", pay.roleId)
                .put("serverId", pay.serverId).put("productId", pay.productId).put("productName", pay.productName)
                .put("price", pay.price).put("buyCount", pay.buyCount);
    }

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        return parseJson(response, clazz);
    }
}
