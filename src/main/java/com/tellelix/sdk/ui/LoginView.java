package com.tellelix.sdk.ui;

import android.content.Context;

import com.tellelix.sdk.AccountManager;
import com.tellelix.sdk.dialog.DialogManager;

/**
 * What the account flows show, in the SDK's dialog and floating button: each step of
 * AccountManager and MidSdkApi names the page it leads to.
 */
public class LoginView {
    private final DialogManager manager;

    public LoginView(Context context, AccountManager accountManager) {
        manager = new DialogManager(context, accountManager);
    }

    public void startLogin() {
        manager.showDialogOnStart();
    }

    public void closePanel() {
        manager.dismissDialog();
    }

    public void showMainPanel() {
        manager.restoreDialog();
    }

    public void onAccountBound() {
        manager.restoreDialog();
    }

    public void onLoginFailed() {
        manager.showIfPending();
    }

    public void onLoginSuccess() {
        manager.createHoverButton();
    }

    public void refreshAccountState() {
        manager.createHoverButton();
    }

    public void refreshLoginState() {
        manager.notifyLoginEntry();
    }

    public void onRegisterSuccess() {
        manager.notifyRegistered();
    }

    public void onCodeSent() {
        manager.dismissCurrent();
    }

    public void showNotice(String notice) {
        manager.showWithMessage(notice);
    }

    public void onOrderCreated() {
        manager.showPayDialog();
    }

    public void showPayInfo(String product, double amount, int channels) {
        manager.applyValue(product, amount, channels);
    }

    /** The Alipay cashier at url. */
    public void showAlipayCashier(String url) {
        manager.showAlipayPage(url);
    }

    /** The WeChat cashier at url. */
    public void showWeixinCashier(String url) {
        manager.showWeixinPayPage(url);
    }

    /** Real-name verification, back to account login. */
    public void showRealNameVerify() {
        manager.showIdCardDialog();
    }

    /** The prompt to verify the real name. */
    public void showRealNamePanel() {
        manager.showBindIdCardPromptDialog();
    }

    /** The prompt that a verified account is needed: register the tourist. */
    public void showRealNameNotice() {
        manager.showTouristRegisterPromptDialog();
    }

    /** After 转正, verifying the real name is required. */
    public void onIdAuthRequired() {
        manager.showForceBindIdCardPromptDialog();
    }

    /** The tourist's hour is over: register or leave. */
    public void showTouristTimeUp() {
        manager.showForceTouristRegisterPromptDialog();
    }

    public void showBindPhonePanel() {
        manager.showBoundPhoneDialog();
    }

    public void clearLoginState() {
        manager.hideHoverButton();
        manager.dismissDialog();
    }
}
