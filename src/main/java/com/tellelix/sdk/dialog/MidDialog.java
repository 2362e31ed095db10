package com.tellelix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The one dialog that shows the SDK's pages, one at a time.
 */
public class MidDialog extends Dialog {
    private BasePage page;

    public MidDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows page in place of the current one; false for no page. */
    public boolean setPage(BasePage page) {
        if (page == null) {
            return false;
        }
        this.page = page;
        android.view.View view = page.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        setCancelable(page.isCloseable());
        setCanceledOnTouchOutside(page.isCloseable());
        return true;
    }

    public BasePage getPage() {
        return page;
    }

    public BasePage getPreviousPage() {
        return page == null ? null : page.getParent();
    }
}
