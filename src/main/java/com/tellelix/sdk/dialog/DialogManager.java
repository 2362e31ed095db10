/*
 * Drives one MidDialog that swaps between cached pages from ActionDialogFactory. It picks which
 * page to show at start, after login events, for payments and for cases that depend on config. The
 * constructor builds one DialogClickListener, which holds this manager and the dialog, and
 * installs it in the factory so every page created afterwards reports clicks through it. Showing a
 * page is normally setPage followed by show on the same dialog, while the two web payment pages
 * cancel the dialog first. Config is read lazily from MidCache and kept, and the hover view exists
 * only when that config enables it.
 */
package com.tellelix.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.log.MidLog;
import com.tellelix.sdk.route.ActionDialogFactory;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.web.AlipayPage;
import com.tellelix.sdk.web.WeixinPayPage;
import com.tellelix.sdk.entity.SdkContextInitializer;
import com.tellelix.sdk.ui.hover.HoverFloatView;

import java.util.Map;

public final class DialogManager implements ActionRouter.Host {
    /**
     * Loaded on the first getConfig call and then kept, so later changes to the cached entry are
     * not seen by this instance.
     */
    private MidConfig config;
    private Context context;
    private MidDialog dialog;
    private View.OnClickListener clickListener;
    private Map<String, String> entryMap;
    private HoverFloatView hoverButton;

    public DialogManager(Context context, IdFactory.LoginCallbacks callbacks) {
        this.context = context;
        this.dialog = new MidDialog(context);
        // The listener gets this manager and the dialog, so clicks on any page can call back into
        // the methods below.
        this.clickListener = new DialogClickListener(this, dialog, callbacks);
        // Must run before any factory getter builds a page, because putDialog hands the current
        // listener only to pages it creates; pages cached earlier keep the listener that was set
        // at that time.
        ActionDialogFactory.setClickListener(clickListener);
    }

    private void showLoginMenuDialog() {
        dialog.setPage(ActionDialogFactory.getLoginMenuDialog(context));
        dialog.show();
    }

    private void showAutoLoginDialog() {
        BasePage page = ActionDialogFactory.getAutoLoginDialog(context);
        // Only the first entry of the saved-account map is used, and its order depends on the map
        // returned; an empty map throws here, which is why showDialogOnStart checks the size
        // first.
        Map.Entry<String, String> entry = entryMap.entrySet().iterator().next();
        page.setData(5, entry.getKey());
        page.setData(2, entry.getValue());
        dialog.setPage(page);
        dialog.show();
        // Fired only after the page is set on the dialog and shown, passing this fixed code to the
        // page's own performAction.
        page.performAction(268435458);
    }

    private MidConfig getConfig() {
        if (config == null) {
            // Can still be null when nothing is cached, and then the next call tries the cache
            // again.
            config = MidCache.getCache("mid_config_info", MidConfig.class);
        }
        return config;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void showAlipayPage(String url) {
        dialog.cancel();
        new AlipayPage(context, clickListener).show(url);
    }

    public void applyValue(String selector, double value, int defVal) {
        BasePage page = dialog.getPage();
        // Pages other than PaymentPage ignore the call; setAmount returns an object on which
        // setChannel is chained with defVal.
        if (page instanceof PaymentPage) {
            ((PaymentPage) page).setAmount(selector, value).setChannel(defVal);
        }
    }

    @Override
    public boolean applyParams(BasePage page) {
        if (page != null) {
            // The page being replaced becomes the new page's parent, which restoreDialog and
            // ActionDialogFactory.typeOf rely on to walk back; the dialog is shown and true
            // returned only if setPage accepts the page. Opened while the dialog is closed, the
            // page is over the game and closes to it.
            boolean overGame = !dialog.isShowing();
            page.setParent(dialog.getPage());
            if (dialog.setPage(page)) {
                dialog.opened(page, overGame);
                dialog.show();
                return true;
            }
        }
        return false;
    }

    public void showIfPending() {
        // Non-empty data under key 9 on the current page is the only trigger for switching to the
        // home page.
        if (!TextUtils.isEmpty(dialog.getPage().getValue(9))) {
            showLoginMenuDialog();
        }
    }

    public void showWithMessage(String message) {
        BasePage page = ActionDialogFactory.getNoticeDialog(context);
        applyParams(page);
        // Set after applyParams, so the text goes to the cached page whether or not setPage
        // accepted it.
        page.setData(0x10000001, message);
    }

    public void showIdCardDialog() {
        BasePage page = ActionDialogFactory.getIdCardDialog(context);
        // The default login page is set as the parent directly, not the page currently shown, so
        // going back from here leads to that page.
        page.setParent(ActionDialogFactory.getAccountLoginDialog(context));
        dialog.setPage(page);
        dialog.show();
    }

    public void showWeixinPayPage(String url) {
        dialog.cancel();
        new WeixinPayPage(context, clickListener).show(url);
    }

    public void showBindIdCardPromptDialog() {
        dialog.setPage(ActionDialogFactory.getBindIdCardPromptDialog(context));
        dialog.show();
    }

    public void showBoundPhoneDialog() {
        dialog.setPage(ActionDialogFactory.getBoundPhoneDialog(context));
        dialog.show();
    }

    public void dismissDialog() {
        MidLog.d("dialog cancel");
        dialog.cancel();
    }

    public void showForceBindIdCardPromptDialog() {
        dialog.setPage(ActionDialogFactory.getForceBindIdCardPromptDialog(context));
        dialog.show();
    }

    public void showForceTouristRegisterPromptDialog() {
        dialog.setPage(ActionDialogFactory.getForceTouristRegisterPromptDialog(context));
        dialog.show();
    }

    public void hideHoverButton() {
        if (getConfig() != null && getConfig().openFloat && this.hoverButton != null) {
            this.hoverButton.hide();
        }
    }

    public void showDialogOnStart() {
        // Does nothing while the dialog is already visible, so a repeated start call does not
        // replace the page on screen.
        if (dialog != null && !dialog.isShowing()) {
            // The saved accounts are read again on every start, and both showAutoLoginDialog and
            // notifyLoginEntry rely on this field.
            entryMap = SdkContextInitializer.getSavedAccounts();
            if (entryMap.size() > 0) {
                showAutoLoginDialog();
            } else {
                showLoginMenuDialog();
            }
        }
    }

    public void restoreDialog() {
        MidDialog dialog;
        BasePage page;
        // A page opened over the game closes to it. Otherwise this falls back to the home page
        // when there is no previous page; only the page is swapped and show is not called, so a
        // hidden dialog stays hidden.
        if (this.dialog.isOverGame()) {
            dismissDialog();
            return;
        }
        if (this.dialog.getPreviousPage() != null) {
            dialog = this.dialog;
            page = dialog.getPreviousPage();
        } else {
            dialog = this.dialog;
            page = ActionDialogFactory.getLoginMenuDialog(context);
        }
        dialog.setPage(page);
    }

    public void showPayDialog() {
        MidConfig config = getConfig();
        BasePage page;
        // A midId containing "_YYB" selects the page from getPaymentDialog; a missing config or
        // midId selects the one from getPayDialog.
        if (config != null && config.midId != null && config.midId.contains("_YYB")) {
            page = ActionDialogFactory.getPaymentDialog(context);
        } else {
            page = ActionDialogFactory.getPayDialog(context);
        }
        dialog.setPage(page);
        dialog.show();
    }

    public void notifyRegistered() {
        dialog.getPage().performAction(0x10000004);
    }

    public void notifyLoginEntry() {
        BasePage page = ActionDialogFactory.getAccountLoginDialog(context);
        // Updates only the cached default page with the current saved accounts; the page the
        // dialog shows is not changed.
        page.setData(0x10000003, SdkContextInitializer.getSavedAccounts());
    }

    public void createHoverButton() {
        if (getConfig() != null && getConfig().openFloat) {
            // Created and wired to the listener once, then shown on every call while float is
            // enabled.
            if (this.hoverButton == null) {
                hoverButton = new HoverFloatView(context);
                hoverButton.setOnClickListener(clickListener);
            }
            hoverButton.show();
        }
    }

    public void dismissCurrent() {
        BasePage page = dialog.getPage();
        // With no current page this does nothing, unlike notifyRegistered, which assumes a page is
        // set.
        if (page != null) {
            page.performAction(0x10000002);
        }
    }

    public void showChangePhoneDialog() {
        applyParams(ActionDialogFactory.getChangePhoneDialog(context));
    }

    public void showTouristRegisterPromptDialog() {
        dialog.setPage(ActionDialogFactory.getTouristRegisterPromptDialog(context));
        dialog.show();
    }
}
