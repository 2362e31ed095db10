/*
 * Asks the server to send an SMS code to a phone. Each public method passes a different kind, and
 * all four go through send to the SMSCODE endpoint.
 */
package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;

/** SMS codes, each for one purpose. */
public final class PhoneCodeApi {
    public static void sendRegisterCode(String phone, IMidApiHandler<MidResult> handler) {
        send(phone, "register", handler);
    }

    public static void sendResetCode(String phone, IMidApiHandler<MidResult> handler) {
        send(phone, "reset", handler);
    }

    public static void sendBindCode(String phone, IMidApiHandler<MidResult> handler) {
        send(phone, "bind", handler);
    }

    public static void sendUnbindCode(String phone, IMidApiHandler<MidResult> handler) {
        send(phone, "unbind", handler);
    }

    /**
     * The kind is sent as an ordinary form field next to the phone number.
     */
    private static void send(String phone, String kind, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.SMSCODE, MidResult.class, handler, "phone", phone, "kind", kind);
    }
}
