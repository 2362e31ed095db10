package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;

/**
 * Accounts made with a password: a new one, or, with isRegister, this device's tourist turned into
 * one (转正).
 */
public final class PasswordApi {
    public static void accountLogin(String account, String password, boolean isRegister, IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(isRegister ? ApiEndpoint.BIND : ApiEndpoint.REGISTER, MidLoginInfo.class, LoginApi.remembering(handler),
                "account", account, "password", password);
    }

    public static void phoneLogin(String phone, String password, String code, boolean isRegister, IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(isRegister ? ApiEndpoint.BIND : ApiEndpoint.REGISTER, MidLoginInfo.class, LoginApi.remembering(handler),
                "phone", phone, "password", password, "code", code);
    }

    /** Sets a new password, proven by the code sent to the account's phone. */
    public static void register(String account, String password, String code, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.MODIFY_PASSWORD, MidResult.class, handler, "account", account, "password", password, "code", code);
    }
}
