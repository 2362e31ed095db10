package com.tellelix.sdk.dialog;

import android.content.Context;

/**
 * The base of the SDK's account and payment pages.
 */
public abstract class BasePageView extends BasePage {
    public BasePageView(Context context) {
        super(context);
    }
}
