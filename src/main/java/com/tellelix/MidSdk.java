/*
 * Static facade for the game, grouped into nested classes for the event switch, game actions and
 * Activity lifecycle. Each method only forwards its arguments to MidCore, its API objects or a
 * helper class, and returns their result unchanged where there is one. init passes the context and
 * handler to MidCore, and the other calls then reach its getApi and getEventApi objects.
 */
package com.tellelix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellelix.api.ActivationHelper;
import com.tellelix.api.ApiLifecycle;
import com.tellelix.api.LoginHandler;
import com.tellelix.api.MidCore;
import com.tellelix.api.MidEventApiImpl;
import com.tellelix.api.PayHelper;
import com.tellelix.api.RealNameHelper;
import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.IMidHandler;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;

import java.util.Map;

public final class MidSdk {
    public static void init(final Context context, final IMidHandler handler) {
        MidCore.init(context, handler);
    }

    /**
     * Registers handler under name on the API from MidCore.getApi; eval later passes a parameter
     * map for that name and returns launchEval's boolean.
     */
    public static void addEval(String name, IMidApiHandler<MidResult> handler) {
        MidCore.getApi().addEval(name, handler);
    }

    public static boolean eval(String name, Map<String, Object> map) {
        return MidCore.getApi().launchEval(name, map);
    }

    /**
     * Turns the static event switch on MidEventApiImpl off or on; no instance is needed.
     */
    public static final class Expired {
        public static void off() {
            MidEventApiImpl.disableSwitch();
        }

        public static void on() {
            MidEventApiImpl.enableSwitch();
        }
    }

    public static final class Game {
        public static void event(final MidEventParams eventParams) {
            MidCore.getEventApi().event(eventParams);
        }

        /**
         * Exit goes straight to the API's onExit, while login, logout, pay, real-name and step
         * calls go through their helper classes.
         */
        public static void exit() {
            MidCore.getApi().onExit();
        }

        public static String getPlatformId() {
            return LoginHandler.getPlatformId();
        }

        public static void login() {
            LoginHandler.login();
        }

        public static void logout() {
            LoginHandler.logout();
        }

        public static void pay(final MidPayParams payParams) {
            PayHelper.startPay(payParams);
        }

        public static void realName() {
            RealNameHelper.queryRealName();
        }

        public static MidRealNameResult realNameInfo() {
            return RealNameHelper.getRealNameInfo();
        }

        public static void step(final int step) {
            ActivationHelper.reportStep(step);
        }
    }

    /**
     * Each method mirrors an Activity callback and forwards it to ApiLifecycle; pause and resume
     * use ApiLifecycle.onPause and onResume, and the rest use its dispatch methods.
     */
    public static final class LifeCycle {
        public static void finish() {
            ApiLifecycle.dispatchFinish();
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ApiLifecycle.dispatchActivityResult(requestCode, resultCode, data);
        }

        public static void onAttachedToWindow() {
            ApiLifecycle.dispatchAttachedToWindow();
        }

        public static void onBackPressed() {
            ApiLifecycle.dispatchBackPressed();
        }

        public static void onConfigurationChanged(final Configuration newConfig) {
            ApiLifecycle.dispatchConfigurationChanged(newConfig);
        }

        public static void onDestroy() {
            ApiLifecycle.dispatchDestroy();
        }

        public static void onNewIntent(final Intent intent) {
            ApiLifecycle.dispatchNewIntent(intent);
        }

        public static void onPause() {
            ApiLifecycle.onPause();
        }

        public static void onRequestPermissionsResult(int requestCode,
                                                      String[] permissions, int[] grantResults) {

            ApiLifecycle.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {
            ApiLifecycle.dispatchRestart();
        }

        public static void onRestoreInstanceState(final Bundle savedInstanceState) {
            ApiLifecycle.dispatchRestoreInstanceState(savedInstanceState);
        }

        public static void onResume() {
            ApiLifecycle.onResume();
        }

        public static void onSaveInstanceState(final Bundle outState) {
            ApiLifecycle.dispatchSaveInstanceState(outState);
        }

        public static void onStart() {
            ApiLifecycle.dispatchStart();
        }

        public static void onStop() {
            ApiLifecycle.dispatchStop();
        }

        public static void onWindowFocusChanged(boolean hasFocus) {
            ApiLifecycle.dispatchWindowFocusChanged(hasFocus);
        }
    }
}
