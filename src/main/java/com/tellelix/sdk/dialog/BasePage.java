package com.tellelix.sdk.dialog;

import android.content.Context;
import android.view.View;

/**
 * One page of the SDK's dialog. It builds its view on the first getView and keeps it; its clicks go
 * to the listener the factory gives it, told apart by view id; getValue hands its fields to the
 * click handlers by key; the page it was opened from is its parent.
 */
public abstract class BasePage extends UiHelper {
    private BasePage parent;
    private View.OnClickListener clickListener;

    public BasePage(Context context) {
        super(context);
    }

    public abstract View getView();

    /** The field under key, or null if the page has none. */
    public abstract String getValue(int key);

    /** Whether back or a touch outside may close the dialog showing this page. */
    public boolean isCloseable() {
        return false;
    }

    /** Data or an action from the host: code says which. */
    public void onMessage(int code, Object value) {
    }

    public final void setData(int code, Object value) {
        onMessage(code, value);
    }

    public final void performAction(int code) {
        onMessage(code, null);
    }

    public BasePage getParent() {
        return parent;
    }

    public void setParent(BasePage parent) {
        this.parent = parent;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
