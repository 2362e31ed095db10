package com.tellelix.sdk.image;

import android.content.Context;

import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.tellelix.log.MidLog;

/**
 * The one listener for customer service's unread messages, so that it can be removed again.
 */
public final class UnreadCountHolder {
    private static UnreadCountChangeListener listener;

    public static synchronized UnreadCountChangeListener create(Context context) {
        if (listener == null) {
            listener = new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int count) {
                    MidLog.d("customer service unread: " + count);
                }
            };
        }
        return listener;
    }
}
