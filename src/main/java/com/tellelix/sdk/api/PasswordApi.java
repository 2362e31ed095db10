package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.entity.SdkContextInitializer;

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

    /**
     * Sets a new password, proven by the code sent to the account's phone. The account saved for
     * auto-login, named or the last login's by its phone, takes the new password.
     */
    public static void register(final String account, final String password, String code, final IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.MODIFY_PASSWORD, MidResult.class, new IMidApiHandler<MidResult>() {
            @Override
            public void onResult(MidResult result) {
                MidLoginInfo last = MidCache.getCache("mid_login_info", MidLoginInfo.class);
                String name = last != null && account.equals(last.phone) ? last.userName : account;
                if (result.ret == 0 && SdkContextInitializer.getSavedAccounts().containsKey(name)) {
                    SdkContextInitializer.saveAccount(name, password);
                }
                handler.onResult(result);
            }
        }, "account", account, "password", password, "code", code);
    }
}
