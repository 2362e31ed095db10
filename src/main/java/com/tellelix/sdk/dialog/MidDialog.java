package com.tellelix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;

/**
 * The one dialog that shows the SDK's pages, one at a time.
 */
public class MidDialog extends Dialog {
    private BasePage page;
    private final Set<BasePage> pagesOverGame = new HashSet<>();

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

    /** Records how page was opened: over the game, with the dialog closed, or over another page. */
    public void opened(BasePage page, boolean overGame) {
        if (overGame) {
            pagesOverGame.add(page);
        } else {
            pagesOverGame.remove(page);
        }
    }

    /** Whether the page on show was last opened over the game, so that it closes to it. */
    public boolean isOverGame() {
        return pagesOverGame.contains(page);
    }

    public BasePage getPage() {
        return page;
    }

    public BasePage getPreviousPage() {
        return page == null ? null : page.getParent();
    }
}
