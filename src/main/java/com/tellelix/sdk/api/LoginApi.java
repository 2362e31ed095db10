package com.tellelix.sdk.api;

import android.text.TextUtils;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidCache;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.entity.SdkContextInitializer;

public final class LoginApi {
    /**
     * A successful login becomes "mid_login_info", the account the SDK's pages read, and a named
     * account is saved on the device for the next start.
     */
    static IMidApiHandler<MidLoginInfo> remembering(final IMidApiHandler<MidLoginInfo> handler) {
        return new IMidApiHandler<MidLoginInfo>() {
            @Override
            public void onResult(MidLoginInfo result) {
                if (result.ret == 0) {
                    MidCache.setCache("mid_login_info", result);
                    if (!TextUtils.isEmpty(result.userName)) {
                        SdkContextInitializer.saveAccount(result.userName, result.password);
                    }
                }
                handler.onResult(result);
            }
        };
    }

    public static void loginByAccount(String account, String password, IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(ApiEndpoint.LOGIN, MidLoginInfo.class, remembering(handler), "account", account, "password", password);
    }

    /** Signs in this device's tourist, whom the server creates on the first call. */
    public static void autoLogin(IMidApiHandler<MidLoginInfo> handler) {
        SdkCalls.send(ApiEndpoint.AUTO_REGISTER, MidLoginInfo.class, remembering(handler));
    }
}
