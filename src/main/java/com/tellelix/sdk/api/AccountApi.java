/*
 * Sends the signed-in account's notice, real-name and phone requests through SdkCalls. Each call
 * adds the account's uid, read from the cached login info, to its own fields.
 */
package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.entity.MidNotice;

/** What the signed-in account binds: a real name, a phone. */
public final class AccountApi {
    /**
     * Returns null when no login info is cached, and that null is then passed along as the uid
     * value.
     */
    private static String uid() {
        MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        return info == null ? null : info.uid;
    }

    public static void notice(IMidApiHandler<MidNotice> handler) {
        // The fields after the handler alternate between name and value: "uid" is a name, and
        // uid() is its value.
        SdkCalls.send(ApiEndpoint.NOTICE, MidNotice.class, handler, "uid", uid());
    }

    public static void verifyRealName(String name, String idNumber, IMidApiHandler<MidRealNameResult> handler) {
        SdkCalls.send(ApiEndpoint.BIND_IDCARD, MidRealNameResult.class, handler, "uid", uid(), "name", name, "idNumber", idNumber);
    }

    public static void verifyPhone(String phone, String code, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.BIND_PHONE, MidResult.class, handler, "uid", uid(), "phone", phone, "code", code);
    }

    public static void bindAccount(String phone, String code, IMidApiHandler<MidResult> handler) {
        // The phone and code go to the UN_BIND_PHONE endpoint together with the uid.
        SdkCalls.send(ApiEndpoint.UN_BIND_PHONE, MidResult.class, handler, "uid", uid(), "phone", phone, "code", code);
    }
}
