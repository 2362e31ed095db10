package com.tellelix.common;

import android.content.Context;

import com.tellelix.entity.MidEventParams;

/**
 * Game events and the recharge bracket, forwarded to the event reporters.
 */
public interface IMidEventApi {
    void init(Context context);

    void onPause();

    void onResume();

    void event(MidEventParams params);

    void charegeEnd(String orderNo);

    void chargeBeg(String orderNo, String roleId, double price, double virtualPrice);

    void register(String userId, boolean success);
}
