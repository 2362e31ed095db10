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
        // Each page keeps the size its root asks for.
        if (view.getLayoutParams() == null) {
            setContentView(view);
        } else {
            setContentView(view, view.getLayoutParams());
        }
        setCancelable(page.isCloseable());
        setCanceledOnTouchOutside(page.isCloseable());
        return true;
    }

    /** A closed dialog holds no page, so a page opened over the game is no step from an old one. */
    @Override
    public void dismiss() {
        page = null;
        super.dismiss();
    }

    public BasePage getPage() {
        return page;
    }

    public BasePage getPreviousPage() {
        return page == null ? null : page.getParent();
    }
}
