package com.tellelix.entity.result;

import com.tellelix.entity.MidPayParams;

/**
 * The server's order for one payment, with the game's parameters it was made for.
 */
public class MidOrderResult extends MidResult {
    public MidPayParams payParams;
    public String orderId;
    public String sdkUserId;
}
