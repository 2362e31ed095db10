/*
 * Chains the channel api, the MidOrder request and the game handler, all reached through MidCore's
 * shared accessors. For a ret 0 order, startPay stores the order id in the static orderId and
 * opens the recharge bracket before handing the order to the channel. bindPayHandler must be run
 * on the channel so that its payment result closes that bracket and reaches the game.
 */
package com.tellelix.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.IMidRequestHandler;

/**
 * Pay chain: the channel's recharge check, then the server's order, then the channel's payment;
 * its result reaches the game's onPay. Pay calls are ignored until init has returned ret 0.
 */
public final class PayHelper extends MidCore {
    /**
     * Only the latest order is held, so a second startPay before the first payment returns
     * replaces it, and a success then closes the bracket under the newer id.
     */
    private static String orderId;

    public static void startPay(final MidPayParams params) {
        if (!isInitialized() || !getApi().isRecharge(params)) {
            return;
        }
        getFactory().getRequest("MidOrder").sendL(new Object[] { params }, MidOrderResult.class,
                new IMidRequestHandler<MidOrderResult>() {
                    @Override
                    public void OnSuccess(MidOrderResult order) {
                        // A server refusal goes to the game with its own ret and msg, and no
                        // bracket is opened.
                        if (order.ret != 0) {
                            getHandler().onPay(order);
                            return;
                        }
                        order.payParams = params;
                        orderId = order.orderId;
                        // The same yuan price is reported as both the real and the virtual amount.
                        getEventApi().chargeBeg(order.orderId, params.roleId, params.price, params.price);
                        getApi().onPay(order);
                    }

                    @Override
                    public void OnFail(Exception e) {
                        // A transport failure reaches the game as ret -1 with a fixed order-failed
                        // message.
                        MidResult result = new MidResult();
                        result.ret = -1;
                        result.msg = "下单失败";
                        getHandler().onPay(result);
                    }
                });
    }

    static void bindPayHandler(MidBaseChannelApi api) {
        api.setPayApiHandler(new IMidApiHandler<MidResult>() {
            @Override
            public void onResult(MidResult result) {
                // Only a successful payment closes the bracket, but every result, success or not,
                // still reaches the game.
                if (result.ret == 0) {
                    getEventApi().charegeEnd(orderId);
                }
                getHandler().onPay(result);
            }
        });
    }
}
