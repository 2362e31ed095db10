/*
 * Base for SDK API requests. It builds a form request from an optional parameter map plus the
 * subclass's setRequest, sends it through one shared HttpClient, and turns the reply into a typed
 * result for an IMidRequestHandler. On a 200 reply the subclass's parseResponse produces the
 * result, for example through parseJson, which copies JSON values into public fields; other
 * statuses, reported failures and parsing errors reach the handler's OnFail instead. The sendL
 * variants also show a progress dialog that each of these outcome paths dismisses. MD5 and SHA-1
 * helpers are provided for signing, and MidConfig is loaded lazily from the cache.
 */
package com.tellelix.request.impl;

import android.util.Base64;

import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.log.MidLog;
import com.tellelix.request.HttpStatusException;
import com.tellelix.request.IMidRequestHandler;
import com.tellelix.request.MidRequest;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.FormHttpRequest;
import com.tellelix.request.http.HttpClient;
import com.tellelix.request.http.HttpException;
import com.tellelix.request.http.HttpRequest;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.http.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MidBaseRequest implements MidRequest {

    /**
     * Shared by every request instance and subclass.
     */
    private static final HttpClient client = new HttpClient();

    private MidConfig config;


    public static String md5(String key) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(key.getBytes());
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuilder hex = new StringBuilder();
            for (byte aMd : md) {
                // Masking to 0..255 keeps negative bytes from producing sign-extended hex, and a
                // single digit gets a leading zero, so 0x0A becomes "0a" and the result is 32
                // chars.
                int i = aMd & 0xFF;
                String str = Integer.toHexString(i);
                if (str.length() == 1)
                    hex.append("0");
                hex.append(str);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            MidLog.e(e);
        }
        // Reached only when MD5 is unavailable, so callers can receive null.
        return null;
    }

    /**
     * Same as the three-argument form with urlEncode set to true.
     */
    public static String signature(String value, String key) {
        return signature(value, key, true);
    }

    /**
     * Optionally URL-encodes the value, Base64-encodes it without line breaks, appends key, and
     * hashes the result with SHA-1 into 40 lowercase hex chars. Returns "" on an encoding or digest
     * failure.
     */
    public static String signature(String value, String key, boolean urlEncode) {
        String tempSignature;
        MidLog.d("signature value: " + value);
        try {

            StringBuilder tempSB = new StringBuilder();
            // 使用utf-8 进行URL编码
            if (urlEncode) {
                value = URLEncoder.encode(value, "UTF-8");
            }
            String temp = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP) + key;
            byte[] mdBytes = MessageDigest.getInstance("SHA1").digest(temp.getBytes());
            for (byte byte0 : mdBytes) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving a zero-padded pair: 0x0A becomes 0x10A, then "10a", then "0a".
                tempSB.append(Integer.toString((byte0 & 0xff) + 0x100, 16).substring(1));
            }
            tempSignature = tempSB.toString();
            if (urlEncode) {
                tempSignature = URLEncoder.encode(tempSignature, "UTF-8");
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            MidLog.e(e);
            return "";
        }
        return tempSignature;
    }

    private <R> void send(Object[] objects, Map<String, Object> map, Class<R> clazz, IMidRequestHandler<R> handler, boolean isLoading) {
        // The dialog is shown before the request is built, so the failure path below must dismiss
        // it too.
        if (isLoading) {
            LoadingDialog.showProgress("请稍后...");
        }
        try {
            HttpRequest httpRequest = createRequestData(objects, map);
            client.send(httpRequest, new MidResponseResult<>(handler, isLoading, clazz));
        } catch (RequestException e) {
            e.printStackTrace();
            MidLog.e(e);
            if (isLoading) {
                LoadingDialog.dismissProgress();
            }
            // A RequestException raised while building or sending is shown as a toast and then
            // passed to the handler.
            LoadingDialog.showToast("error :" + e.getMessage());
            if (handler != null) {
                handler.OnFail(e);
            }
        }
    }

    @Override
    public final <R> void sendL(Object[] objects, Class<R> clazz, IMidRequestHandler<R> handler) {
        sendL(objects, null, clazz, handler);
    }

    @Override
    public final <R> void sendL(Object[] objects, Map<String, Object> map, Class<R> clazz, IMidRequestHandler<R> handler) {
        // The L variants are the ones that show the loading dialog.
        send(objects, map, clazz, handler, true);
    }

    @Override
    public final <R> void send(Object[] objects, Class<R> clazz, IMidRequestHandler<R> handler) {
        send(objects, null, clazz, handler);
    }

    @Override
    public final <R> void send(Object[] objects, Map<String, Object> map, Class<R> clazz, IMidRequestHandler<R> handler) {
        send(objects, map, clazz, handler, false);
    }

    HttpRequest createRequestData(Object[] objects, Map<String, Object> paramMap) throws RequestException {
        FormHttpRequest httpRequest = new FormHttpRequest();
        // A null map is allowed and adds nothing; its entries are added before setRequest runs.
        if (paramMap != null) {
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                httpRequest.put(entry.getKey(), entry.getValue());
            }
        }
        setRequest(objects, httpRequest);
        MidLog.d(getClass().getName() + " url:" + httpRequest.buildFullUrl());
        MidLog.d(getClass().getName() + " send par:" + httpRequest.getQueryString());
        return httpRequest;
    }

   public abstract <R> R parseResponse(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException;

    public abstract void setRequest(Object[] object, FormHttpRequest request) throws RequestException;

    public final MidConfig getConfig() {
        // Loaded from the cache on first use and then kept; if the cache yields null, the next
        // call tries again.
        if (config==null) {
            config = MidCache.getCache("mid_config_info", MidConfig.class);
        }
        return config;
    }

    public final <R, T> void setFieldValue(Class<?> clazz, R r, String name, T value) throws IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, including inherited ones, and throws
        // NoSuchFieldException otherwise.
        Field field = clazz.getField(name);
        field.setAccessible(true);
        field.set(r, value);
    }

    /**
     * Fills a new clazz from the JSON body: each key that names a public field sets it, converted
     * to the field's type. Other keys are ignored.
     */
    protected final <R> R parseJson(HttpResponse response, Class<R> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        // clazz needs an accessible no-argument constructor, or newInstance throws.
        R result = clazz.newInstance();
        JSONObject json = new JSONObject(response.getBody());
        for (Field field : clazz.getFields()) {
            // Missing keys and JSON nulls leave the field at its default value.
            if (!json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            // Each getter converts the JSON value to the field type or throws JSONException; for
            // example, {"code":1,"msg":"ok"} sets a public int code to 1 and a String msg to "ok".
            if (type == int.class) {
                value = json.getInt(field.getName());
            } else if (type == long.class) {
                value = json.getLong(field.getName());
            } else if (type == boolean.class) {
                value = json.getBoolean(field.getName());
            } else if (type == double.class) {
                value = json.getDouble(field.getName());
            } else if (type == float.class) {
                value = (float) json.getDouble(field.getName());
            } else if (type == String.class) {
                value = json.getString(field.getName());
            } else {
                // Fields of any other type, including boxed numbers and objects, are skipped.
                continue;
            }
            setFieldValue(clazz, result, field.getName(), value);
        }
        return result;
    }

    /**
     * Declared as an inner class, not a static one, so it calls the enclosing request's
     * parseResponse; it carries the handler, dialog flag and target class for one send.
     */
    private class MidResponseResult<R> extends ResponseListener {
        private final IMidRequestHandler<R> handler;
        private final boolean isLoading;
        private final Class<R> clazz;

        MidResponseResult(IMidRequestHandler<R> handler, boolean isLoading, Class<R> clazz) {
            this.handler = handler;
            this.isLoading = isLoading;
            this.clazz = clazz;
        }

        @Override
        public void onFail(Exception e) {
            MidLog.e(e);
            if (isLoading) {
                LoadingDialog.dismissProgress();
            }
            // Only HttpException failures are shown to the user as a toast, while every failure
            // goes to the handler.
            if (e instanceof HttpException) {
                LoadingDialog.showToast(e.getMessage());
            }
            if (handler != null) {
                handler.OnFail(e);
            }
        }

        @Override
        public void onSuccess(HttpResponse response) {
            if (isLoading) {
                LoadingDialog.dismissProgress();
            }
            // Any status other than 200, including other 2xx codes, is reported as
            // HttpStatusException without parsing the body.
            if (response.getStatusCode()!= 200) {
                if (handler != null) {
                    handler.OnFail(new HttpStatusException(response.getStatusCode()));
                }
            } else {
                MidLog.d(MidBaseRequest.this.getClass().getSimpleName() + " send result:" + response.getBody());
                try {
                    if (handler == null) {
                        // With no handler the body is still parsed, so parse errors are still
                        // logged.
                        parseResponse(response, clazz);
                    } else {
                        handler.OnSuccess(parseResponse(response, clazz));
                    }
                } catch (Exception e) {
                    MidLog.e(e);
                    if (handler != null) {
                        handler.OnFail(e);
                    }
                }
            }
        }
    }

}
