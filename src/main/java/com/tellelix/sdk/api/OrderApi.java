package com.tellelix.sdk.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.sdk.entity.MidLoginInfo;

/**
 * The SDK's own orders: made on the server, paid on its Alipay or WeChat cashier page, and checked
 * there afterwards.
 */
public final class OrderApi {
    public static void createOrder(MidOrderResult order, IMidApiHandler<com.tellelix.sdk.entity.MidOrderResult> handler) {
        MidPayParams pay = order.payParams;
        MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        SdkCalls.send(ApiEndpoint.CREATE_ORDER, com.tellelix.sdk.entity.MidOrderResult.class, handler,
                "uid", info == null ? null : info.uid, "orderId", order.orderId, "productId", pay.productId,
                "productName", pay.productName, "price", Math.round(pay.price * 100), "roleId", pay.roleId,
                "serverId", pay.serverId);
    }

    /** The Alipay cashier page of the order: its address comes back in msg. */
    public static void requestAlipayCashier(String oid, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.ALI_PAY_WEB, MidResult.class, handler, "oid", oid);
    }

    /** The WeChat cashier page of the order: its address comes back in msg. */
    public static void requestWeixinCashier(String oid, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.WX_PAY_WEB, MidResult.class, handler, "oid", oid);
    }

    /** Whether the order was paid through Alipay: ret 0 only then. */
    public static void checkAlipayPayment(String oid, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.ALI_ORDER_CHECK, MidResult.class, handler, "oid", oid);
    }

    /** Whether the order was paid through WeChat: ret 0 only then. */
    public static void checkWeixinPayment(String oid, IMidApiHandler<MidResult> handler) {
        SdkCalls.send(ApiEndpoint.WX_ORDER_CHECK, MidResult.class, handler, "oid", oid);
    }
}
