package com.tellelix.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellelix.entity.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel: MidCore creates it by reflection with the public no-arg constructor and hands it the
 * result handlers. The defaults let a channel finish every flow itself; only the own SDK
 * (MidSdkApi) holds logins, confirms exits or refuses recharges.
 */
public abstract class MidBaseChannelApi {
    private IMidApiHandler<MidResult> initApiHandler;
    private IMidApiHandler<MidResult> loginApiHandler;
    private IMidApiHandler<MidResult> logoutApiHandler;
    private IMidApiHandler<MidResult> exitApiHandler;
    private IMidApiHandler<MidResult> payApiHandler;
    private IMidApiHandler<MidRealNameResult> realNameApiHandler;
    private final Map<String, IMidApiHandler<MidResult>> evals = new HashMap<>();

    public MidBaseChannelApi() {
    }

    public abstract void init(Context context);

    public abstract void onLogin();

    public abstract void onLogout();

    public abstract void onExit();

    public abstract void onEvent(MidEventParams eventParams);

    public abstract void onPay(MidOrderResult orderResult);

    /** Initialises a channel that MidCore starts without the game's activity. */
    public void _init(Context context) {
    }

    /**
     * Called with the verified login. Returning true lets LoginHandler finish it; false means the
     * channel finishes it later through callback.
     */
    public boolean onToken(MidLoginResult loginResult, IMidApiHandler<MidLoginResult> callback) {
        return true;
    }

    /** Returning true means the channel ends the game itself and the game hears no onExit. */
    public boolean onConfirmExit() {
        return false;
    }

    public boolean isRecharge(MidPayParams payParams) {
        return true;
    }

    public void onRealName() {
    }

    public void isNew(boolean isNew) {
    }

    /** The platform id is the PartnerID the app declares. */
    public String getPlatformId() {
        MidConfig config = getMidConfig();
        return config == null ? null : config.getMetaData("PartnerID");
    }

    /** Registers the handler that eval(name, …) answers. */
    public void addEval(String name, IMidApiHandler<MidResult> handler) {
        evals.put(name, handler);
    }

    /** Answers the handler registered under name with the parameters as JSON; false if none is. */
    public boolean launchEval(String name, Map<String, Object> params) {
        IMidApiHandler<MidResult> handler = evals.get(name);
        if (handler == null) {
            return false;
        }
        MidResult result = new MidResult();
        result.msg = params == null ? "{}" : new JSONObject(params).toString();
        handler.onResult(result);
        return true;
    }

    public MidConfig getMidConfig() {
        return MidCache.getCache("mid_config_info", MidConfig.class);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttachedToWindow() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void finish() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public IMidApiHandler<MidResult> getInitApiHandler() {
        return initApiHandler;
    }

    public void setInitApiHandler(IMidApiHandler<MidResult> handler) {
        initApiHandler = handler;
    }

    public IMidApiHandler<MidResult> getLoginApiHandler() {
        return loginApiHandler;
    }

    public void setLoginApiHandler(IMidApiHandler<MidResult> handler) {
        loginApiHandler = handler;
    }

    public IMidApiHandler<MidResult> getLogoutApiHandler() {
        return logoutApiHandler;
    }

    public void setLogoutApiHandler(IMidApiHandler<MidResult> handler) {
        logoutApiHandler = handler;
    }

    public IMidApiHandler<MidResult> getExitApiHandler() {
        return exitApiHandler;
    }

    public void setExitApiHandler(IMidApiHandler<MidResult> handler) {
        exitApiHandler = handler;
    }

    public IMidApiHandler<MidResult> getPayApiHandler() {
        return payApiHandler;
    }

    public void setPayApiHandler(IMidApiHandler<MidResult> handler) {
        payApiHandler = handler;
    }

    public IMidApiHandler<MidRealNameResult> getRealNameApiHandler() {
        return realNameApiHandler;
    }

    public void setRealNameApiHandler(IMidApiHandler<MidRealNameResult> handler) {
        realNameApiHandler = handler;
    }
}
