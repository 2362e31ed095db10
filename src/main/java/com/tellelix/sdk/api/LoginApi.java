package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;

public final class LoginApi {
    public static void loginByAccount(String account, String password, IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(ApiEndpoint.LOGIN, MidLoginInfo.class, handler, "account", account, "password", password);
    }

    /** Signs in this device's tourist, whom the server creates on the first call. */
    public static void autoLogin(IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(ApiEndpoint.AUTO_REGISTER, MidLoginInfo.class, handler);
    }
}
