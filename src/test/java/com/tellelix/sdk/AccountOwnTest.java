/*
 * Drives account flows through the SDK's own screens against the local server, using OwnSdkTest's
 * helpers to register phones, log in and read the SMS codes the server issued. Most tests end by
 * checking the server's request log, so a pass means the request reached the server with the named
 * field, not only that a screen changed.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.BoundPhoneView;
import com.tellelix.sdk.account.ui.IdCardView;
import com.tellelix.sdk.account.ui.LoginMenuView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.route.ActionDialogFactory;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Registering with a phone, turning a tourist into an account, passwords and phones. */
public class AccountOwnTest extends OwnSdkTest {
    @Test
    public void phoneRegisterNeedsTheCodeTheServerSent() {
        // registerPhone first submits a wrong code and waits for the refusal toast, then asks for
        // a new code and succeeds, so both cases run here.
        String phone = registerPhone(freshPhone());
        assertTrue(serverGot("/user/register", "phone=" + phone));
    }

    @Test
    public void touristWhoseHourIsOverRegistersOrLeaves() {
        touristHourOver();
        click(ActionRouter.registerPhoneRegisterFromPrompt());
        String phone = freshPhone();
        type(phone);
        type(phone, code(phone, IdFactory.registerSendRegisterCodeAction()), "pw1234");
        click(IdFactory.registerLoginAction());
        waitFor(() -> "转正成功".equals(ShadowToast.getTextOfLatestToast()));
        // A tourist who registers is bound to the phone, so the request goes to /user/bind rather
        // than /user/register.
        assertTrue(serverGot("/user/bind", "phone=" + phone));
    }

    @Test
    public void passwordChangesWithTheCodeAndTheNewOneLogsIn() {
        String phone = registerPhone(freshPhone());
        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        clickText("更换账号");
        click(ActionRouter.registerAccountLogin());
        click(ActionRouter.registerModifyPasswordAction());
        type(phone);
        String code = code(phone, IdFactory.registerSendResetCodeAction());
        type(phone, code, "newpw9");
        click(IdFactory.registerRegisterAction());
        waitFor(() -> serverGot("/user/modify_password", "password=newpw9"));
        settle();

        // The next start logs the saved account in by itself, with the new password.
        hostOf().dismissDialog();
        // Counted before the menu opens, so the final assertion sees exactly the one automatic
        // login.
        long logins = loginEnds();
        loginMenu();
        assertTrue(page() instanceof AutoLoginView);
        // 3.5 seconds lets the auto-login countdown run out without a click.
        idle(3500);
        gameLoggedIn();
        // The authorize request carries the new password, so the saved account was updated by the
        // change.
        assertTrue(serverGot("/oauth2/authorize", "account=" + phone + ", password=newpw9"));
        assertEquals(logins + 1, loginEnds());
    }

    @Test
    public void phoneBindPromptAfterLoginBindsOrIsDeclined() {
        // This account is registered by name, without a phone, so its next login brings the
        // bind-phone prompt after the notice.
        String name = registerAndVerify("110105198001010016");
        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        idle(3500);
        closeNotice();
        assertTrue(page() instanceof BoundPhoneView && page().getView().isShown());
        click(IdFactory.registerVerifyPhoneAction());
        // The empty submit is refused at once, with no wait for the server.
        assertEquals("手机号/验证码不能为空", ShadowToast.getTextOfLatestToast());
        String phone = freshPhone();
        type(phone);
        type(phone, code(phone, IdFactory.registerSendBindCodeAction()));
        click(IdFactory.registerVerifyPhoneAction());
        waitFor(() -> serverGot("/user/bindPhone", "phone=" + phone));
        settle();

        MQHelper.JniLogout();
        idle(1000);
        // A second fresh account, so the prompt shows again and this time is declined.
        String other = registerAndVerify("110105198001010016");
        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        idle(3500);
        awaitPage(BoundPhoneView.class);
        click(IdFactory.registerCloseBindPanelAction());
        assertFalse(ActionDialogFactory.getBoundPhoneDialog(game).getView().isShown());
        assertTrue(name != null && other != null);
    }

    @Test
    public void phoneChangeNeedsTheOldPassword() {
        registerPhone(freshPhone());
        // The security centre opens through the router with the host's dialog manager, not from
        // the hover menu.
        ActionRouter.dispatch(ActionRouter.registerSecurityCentre(), hostOf());
        click(ActionRouter.registerChangePhone());
        String phone = freshPhone();
        type(phone);
        String code = code(phone, IdFactory.sendCodeId());
        // registerPhone set pw1234, so wrong1 is refused with a toast; the same code then works
        // with the right password.
        type(phone, code, "wrong1");
        click(IdFactory.bindId());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(phone, code, "pw1234");
        click(IdFactory.bindId());
        waitFor(() -> serverGot("/user/bindPhone", "phone=" + phone));
    }

}
