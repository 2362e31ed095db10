package com.tellelix.sdk.entity;

import com.tellelix.entity.result.MidResult;

/** The SDK server's order: its id, the price in fen and the pay channels (bit 5 Alipay, bit 6 WeChat). */
public class MidOrderResult extends MidResult {
    public String oid;
    public int price;
    public int type;
}
