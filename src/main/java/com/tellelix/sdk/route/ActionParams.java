package com.tellelix.sdk.route;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.MidDialog;

/**
 * The values a click hands to its IdFactory handler: those of the page the dialog shows.
 */
public class ActionParams {
    private final MidDialog dialog;

    public ActionParams(MidDialog dialog) {
        this.dialog = dialog;
    }

    public BasePage getPage() {
        return dialog.getPage();
    }

    public String getValue(int key) {
        return dialog.getPage() == null ? null : dialog.getPage().getValue(key);
    }
}
