package com.tellelix.sdk.dialog;

/**
 * A cashier page: what is bought for how many yuan, and the pay channels it offers (bit 5 Alipay,
 * bit 6 WeChat).
 */
public interface PaymentPage {
    PaymentPage setAmount(String product, double amount);

    PaymentPage setChannel(int flags);
}
