package com.tellelix.sdk.route;

import android.content.Context;

import com.tellelix.sdk.dialog.BasePageView;

/**
 * The pages ActionRouter opens, each the one ActionDialogFactory keeps.
 */
public final class PageFactory {
    /** The login menu. */
    public static BasePageView createLoginMenuPage(Context context) {
        return (BasePageView) ActionDialogFactory.getLoginMenuDialog(context);
    }

    /** The tourist's warning. */
    public static BasePageView createTouristWarningPage(Context context) {
        return (BasePageView) ActionDialogFactory.getTouristDialog(context);
    }

    /** Phone register; opened from a prompt, it turns the tourist into an account. */
    public static BasePageView createPromptPhoneRegisterPage(Context context) {
        return (BasePageView) ActionDialogFactory.getPhoneRegisterDialog(context);
    }

    /** Phone register. */
    public static BasePageView createPhoneRegisterPage(Context context) {
        return (BasePageView) ActionDialogFactory.getPhoneRegisterDialog(context);
    }

    /** The cashier's pay channels. */
    public static BasePageView createPayChannelPage(Context context) {
        return (BasePageView) ActionDialogFactory.getPayChannelDialog(context);
    }

    /** Phone register, as the tourist's quick register. */
    public static BasePageView createQuickRegisterPage(Context context) {
        return (BasePageView) ActionDialogFactory.getPhoneRegisterDialog(context);
    }

    /** Name register. */
    public static BasePageView createNameRegisterPage(Context context) {
        return (BasePageView) ActionDialogFactory.getNameRegisterDialog(context);
    }

    /** Change password with an SMS code. */
    public static BasePageView createChangePasswordPage(Context context) {
        return (BasePageView) ActionDialogFactory.getModifyPasswordDialog(context);
    }

    /** Real-name verification. */
    public static BasePageView createRealNamePage(Context context) {
        return (BasePageView) ActionDialogFactory.getIdCardRebindDialog(context);
    }

    /** Real-name verification, from the floating menu. */
    public static BasePageView createIdAuthPage(Context context) {
        return (BasePageView) ActionDialogFactory.getIdCardRebindDialog(context);
    }

    /** The account's security centre. */
    public static BasePageView createSecurityCentrePage(Context context) {
        return (BasePageView) ActionDialogFactory.getAccountBindDialog(context);
    }

    /** Account login. */
    public static BasePageView createAccountLoginPage(Context context) {
        return (BasePageView) ActionDialogFactory.getAccountLoginDialog(context);
    }

    /** Customer service's QQ. */
    public static BasePageView createQqPage(Context context) {
        return (BasePageView) ActionDialogFactory.getQqDialog(context);
    }

    /** The user agreement. */
    public static BasePageView createAgreementPage(Context context) {
        return (BasePageView) ActionDialogFactory.getAgreementDialog(context);
    }

    /** The forum. */
    public static BasePageView createForumPage(Context context) {
        return (BasePageView) ActionDialogFactory.getWebPageDialog(context);
    }

    /** Bind a phone. */
    public static BasePageView createBindPhonePage(Context context) {
        return (BasePageView) ActionDialogFactory.getBindPhoneDialog(context);
    }

    /** Change the bound phone. */
    public static BasePageView createChangePhonePage(Context context) {
        return (BasePageView) ActionDialogFactory.getChangePhoneDialog(context);
    }
}
