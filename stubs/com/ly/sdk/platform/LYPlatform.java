/*
 * Stand-in for the LY channel SDK's platform (com.ly.sdk), a sign-in and billing service that is
 * not rebuilt. It answers through the listener on the main thread, as the SDK does: init succeeds;
 * login signs in this device's user (an id kept on the device) with a fresh token; logout and the
 * SDK's exit confirm; the protocol counts as agreed. A payment is never made here, so it answers
 * cancelled. Every call is printed and kept (LYSDK.calls()).
 */
package com.ly.sdk.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.verify.UToken;

import java.util.Random;
import java.util.UUID;

public class LYPlatform {
    private static final int PAY_CANCELLED = 33;
    private static final LYPlatform instance = new LYPlatform();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int payResult = PAY_CANCELLED;
    private LYInitListener listener;

    public static LYPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, LYInitListener listener) {
        LYSDK.record("init()");
        this.listener = listener;
        main.post(() -> listener.onInitResult(1, "init success"));
    }

    public void showProtocol(Activity activity, IProtocolListener protocolListener) {
        LYSDK.record("showProtocol()");
        main.post(protocolListener::onAgreed);
    }

    public void login(Activity activity) {
        LYSDK.record("login()");
        SharedPreferences store = activity.getSharedPreferences("ly_sdk", Activity.MODE_PRIVATE);
        long userId = store.getLong("userID", 0L);
        if (userId == 0L) {
            userId = 10000000L + new Random().nextInt(90000000);
            store.edit().putLong("userID", userId).apply();
        }
        UToken token = new UToken(userId, UUID.randomUUID().toString().replace("-", ""));
        main.post(() -> listener.onLoginResult(4, token));
    }

    public void logout() {
        LYSDK.record("logout()");
        main.post(() -> listener.onLogout());
    }

    public void pay(Activity activity, PayParams params) {
        LYSDK.record("pay(" + params + ")");
        main.post(() -> listener.onPayResult(payResult, payResult == PAY_CANCELLED ? "pay cancelled" : "pay done"));
    }

    public void exitSDK() {
        LYSDK.record("exitSDK()");
        main.post(() -> listener.onExit(36));
    }

    public void submitExtraData(UserExtraData data) {
        LYSDK.record("submitExtraData(" + data + ")");
    }

    /** No advertising id here. */
    public String getAdId() {
        return "";
    }
}
