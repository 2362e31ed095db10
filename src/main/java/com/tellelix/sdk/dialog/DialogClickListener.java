package com.tellelix.sdk.dialog;

import android.view.View;

import com.tellelix.sdk.route.ActionParams;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

/**
 * Every click of the SDK's pages, routed by view id: ids from 0x10000000 up are actions
 * (IdFactory, answered by the callbacks), smaller ones open pages (ActionRouter).
 */
public class DialogClickListener implements View.OnClickListener {
    private final DialogManager manager;
    private final MidDialog dialog;
    private final IdFactory.LoginCallbacks callbacks;

    public DialogClickListener(DialogManager manager, MidDialog dialog, IdFactory.LoginCallbacks callbacks) {
        this.manager = manager;
        this.dialog = dialog;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id >= 0x10000000) {
            IdFactory.dispatch(id, callbacks, new ActionParams(dialog));
        } else {
            ActionRouter.dispatch(id, manager);
        }
    }
}
