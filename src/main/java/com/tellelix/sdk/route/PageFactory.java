package com.tellelix.sdk.route;

import android.content.Context;

import com.tellelix.sdk.dialog.BasePageView;

/**
 * The pages ActionRouter opens, each the one ActionDialogFactory keeps.
 */
public final class PageFactory {
    /** The login menu. */
    public static BasePageView createAction1Page(Context context) {
        return (BasePageView) ActionDialogFactory.getHomeDialog(context);
    }

    /** The tourist's warning. */
    public static BasePageView createAction2Page(Context context) {
        return (BasePageView) ActionDialogFactory.getAgreeDialog(context);
    }

    /** Phone register; opened from a prompt, it turns the tourist into an account. */
    public static BasePageView createAction4Page(Context context) {
        return (BasePageView) ActionDialogFactory.getRefreshDialog(context);
    }

    /** Phone register. */
    public static BasePageView createAction5Page(Context context) {
        return (BasePageView) ActionDialogFactory.getRefreshDialog(context);
    }

    /** The cashier's pay channels. */
    public static BasePageView createAction12Page(Context context) {
        return (BasePageView) ActionDialogFactory.getVerifyDialog(context);
    }

    /** Phone register, as the tourist's quick register. */
    public static BasePageView createAction13Page(Context context) {
        return (BasePageView) ActionDialogFactory.getRefreshDialog(context);
    }

    /** Name register. */
    public static BasePageView createAction16Page(Context context) {
        return (BasePageView) ActionDialogFactory.getBackDialog(context);
    }

    /** Change password with an SMS code. */
    public static BasePageView createChangePasswordPage(Context context) {
        return (BasePageView) ActionDialogFactory.getOpenDialog(context);
    }

    /** Real-name verification. */
    public static BasePageView createLoginRequiredPage(Context context) {
        return (BasePageView) ActionDialogFactory.getRegisterDialog(context);
    }

    /** Real-name verification, from the floating menu. */
    public static BasePageView createIdAuthPage(Context context) {
        return (BasePageView) ActionDialogFactory.getRegisterDialog(context);
    }

    /** The account's security centre. */
    public static BasePageView createLoginRequiredAltPage(Context context) {
        return (BasePageView) ActionDialogFactory.getWebDialog(context);
    }

    /** Account login. */
    public static BasePageView createDefaultPage(Context context) {
        return (BasePageView) ActionDialogFactory.getDefaultDialog(context);
    }

    /** Customer service's QQ. */
    public static BasePageView createUserPage(Context context) {
        return (BasePageView) ActionDialogFactory.getResetDialog(context);
    }

    /** The user agreement. */
    public static BasePageView createAccountPage(Context context) {
        return (BasePageView) ActionDialogFactory.getPasswordDialog(context);
    }

    /** The forum. */
    public static BasePageView createForumPage(Context context) {
        return (BasePageView) ActionDialogFactory.getTransferDialog(context);
    }

    /** Bind a phone. */
    public static BasePageView createBindPhonePage(Context context) {
        return (BasePageView) ActionDialogFactory.getSmsDialog(context);
    }

    /** Change the bound phone. */
    public static BasePageView createChangePhonePage(Context context) {
        return (BasePageView) ActionDialogFactory.getCodeDialog(context);
    }
}
