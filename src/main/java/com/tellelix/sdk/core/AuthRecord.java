package com.tellelix.sdk.core;

import android.text.TextUtils;

import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestClient;
import com.tellelix.request.RequestFactory;

/**
 * The anti-addiction system's behaviour reports: a verified player or a tourist going online or
 * offline. The open session is kept on the device, so one that a run left open (the app was
 * killed) goes offline at the next login.
 */
public final class AuthRecord {
    private static final String SESSION = "mid.sdk.auth.session";
    private static final int VERIFIED = 0;
    private static final int TOURIST = 2;
    private static RequestClient client;

    public static void onLoginSuccess() {
        String open = MidCache.getSharedString(SESSION);
        if (!TextUtils.isEmpty(open)) {
            String[] session = open.split(":");
            offline(session[0], Integer.parseInt(session[1]));
        }
    }

    public static void reportIdAuth(String uid) {
        online(uid, VERIFIED);
    }

    public static void reportTourIdAuth(String uid) {
        online(uid, TOURIST);
    }

    /** On exit. */
    public static void saveAuthWithName(String uid) {
        offline(uid, VERIFIED);
    }

    public static void saveAuthWithoutName(String uid) {
        offline(uid, TOURIST);
    }

    /** On logout. */
    public static void clearAuthWithName(String uid) {
        offline(uid, VERIFIED);
    }

    public static void clearAuthWithoutName(String uid) {
        offline(uid, TOURIST);
    }

    private static void online(String uid, int type) {
        MidCache.putSharedString(SESSION, uid + ":" + type);
        report(uid, type, 1);
    }

    private static void offline(String uid, int type) {
        MidCache.putSharedString(SESSION, "");
        report(uid, type, 0);
    }

    private static void report(String uid, int type, int action) {
        if (client == null) {
            client = RequestFactory.create("com.tellelix.sdk.request.factory");
        }
        client.getRequest("MidSdkCall").send(
                new Object[] {ApiEndpoint.PUSH_USER_ACTION, "uid", uid, "ct", type, "bt", action,
                        "time", System.currentTimeMillis() / 1000}, MidResult.class, null);
    }
}
