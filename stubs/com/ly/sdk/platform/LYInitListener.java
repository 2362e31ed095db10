/*
 * Stand-in for the LY channel SDK (com.ly.sdk): every result the platform reports. Codes: init 1
 * ok / 2 failed; login 4 ok / 5 failed; pay 10 ok, 11 failed, 33 cancelled, 34 unknown; exit 36.
 */
package com.ly.sdk.platform;

import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

public interface LYInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onExit(int code);

    void onRealNameResult(LRealNameInfo info);
}
