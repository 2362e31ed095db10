/*
 * Checks the SDK's dialog routing: which page each action button opens, that back returns to the
 * page before, and which values each submit button passes on. Most tests build a DialogManager
 * with the recording proxy from SdkPageTest, so a submit shows up in called as a string such as
 * loginByAccount[player1, pw1234]. Login and real-name state are set directly in MidCache and
 * cleared after each test.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.IdCardView;
import com.tellelix.sdk.account.ui.LoginMenuView;
import com.tellelix.sdk.account.ui.LoginView;
import com.tellelix.sdk.account.ui.TouristView;
import com.tellelix.sdk.dialog.DialogManager;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.route.ActionDialogFactory;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class RoutingTest extends SdkPageTest {
    /**
     * The same id acts as back between pages in these tests; from the name register page it ends
     * in a showMainPanel callback instead.
     */
    private static final int BACK = IdFactory.registerShowMainPanelAction();

    @After
    public void loggedOut() {
        MidCache.setCache("mid_login_info", null);
        MidCache.setCache("mid_real_name_info", null);
    }

    /** The dialog as the account flows drive it. */
    private void startLogin() {
        // Uses AccountManager and its own LoginView rather than a recorded DialogManager, so
        // nothing is added to called and only the page shown is checked.
        AccountManager manager = new AccountManager(game);
        // Fully qualified because the account.ui LoginView imported above is a different class.
        manager.loginView = new com.tellelix.sdk.ui.LoginView(game, manager);
        manager.loginView.startLogin();
        idle(0);
    }

    private DialogManager recorded() {
        DialogManager manager = new DialogManager(game, recorder());
        // The first page depends on the state; with a saved account it is the auto-login page, as
        // the countdown test shows.
        manager.showDialogOnStart();
        idle(0);
        return manager;
    }

    private static MidLoginInfo loggedIn(String userName) {
        // An empty userName makes the user a tourist, as the refusal test below uses.
        MidLoginInfo info = new MidLoginInfo();
        info.uid = "u1";
        info.userName = userName;
        // The change-phone page checks its password field against this value.
        info.password = "oldpw1";
        MidCache.setCache("mid_login_info", info);
        return info;
    }

    @Test
    public void pagesOpenFromTheirButtonsAndBackReturnsToTheOneBefore() {
        startLogin();
        assertTrue(page() instanceof LoginMenuView);
        click(ActionRouter.registerVisitorLogin());
        assertTrue(page() instanceof TouristView);
        click(BACK);
        assertTrue(page() instanceof LoginMenuView);

        click(ActionRouter.registerAccountLogin());
        assertTrue(page() instanceof LoginView);
        click(ActionRouter.registerModifyPasswordAction());
        // assertSame holds because the factory keeps one instance per page, so the page shown is
        // that same object.
        assertSame(ActionDialogFactory.getModifyPasswordDialog(game), page());
        click(BACK);
        assertTrue(page() instanceof LoginView);
        click(BACK);
        assertTrue(page() instanceof LoginMenuView);

        click(ActionRouter.registerUserLogin());
        assertSame(ActionDialogFactory.getPhoneRegisterDialog(game), page());
        click(ActionRouter.registerAgreement());
        assertSame(ActionDialogFactory.getAgreementDialog(game), page());
        // Back from the agreement returns to the phone register page, where the switch action
        // leads to name register.
        click(BACK);
        click(ActionRouter.registerSwitchAction());
        assertSame(ActionDialogFactory.getNameRegisterDialog(game), page());
        click(BACK);
        assertSame(ActionDialogFactory.getPhoneRegisterDialog(game), page());
    }

    @Test
    public void loginButtonHandsAccountAndPassword() {
        recorded();
        click(ActionRouter.registerAccountLogin());
        // type fills edit fields in tree order, so the account goes in the first field and the
        // password in the second.
        type("player1", "pw1234");
        click(IdFactory.registerLoginByAccountAction());
        assertEquals("loginByAccount[player1, pw1234]", called.get(called.size() - 1));
    }

    @Test
    public void registerNeedsTheAgreementTick() {
        recorded();
        click(ActionRouter.registerUserLogin());
        type("13800138000", "123456", "pw1234");
        click(IdFactory.registerLoginAction());
        // The values arrive as phone, password and code, in a different order from the fields
        // typed, followed by a 0.
        assertEquals("login[13800138000, pw1234, 123456, 0]", called.get(called.size() - 1));

        called.clear();
        // The agreement starts ticked and this tap clears it, so the next register tap gives a
        // toast and no callback.
        clickText("同意");
        click(IdFactory.registerLoginAction());
        assertTrue(called.isEmpty());
        assertEquals("同意协议后可注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameRegisterFromTheTouristWarningRegistersTheTourist() {
        recorded();
        click(ActionRouter.registerVisitorLogin());
        click(ActionRouter.registerQuickRegisterAction());
        click(ActionRouter.registerSwitchAction());
        // Name, password and confirmation, all handed on as typed.
        type("player2", "pw1234", "pw1234");
        click(IdFactory.registerRegisterWithConfirmAction());
        assertEquals("registerWithConfirm[player2, pw1234, pw1234, 1]", called.get(called.size() - 1));
        click(IdFactory.registerShowMainPanelAction());
        assertEquals("showMainPanel[]", called.get(called.size() - 1));
    }

    @Test
    public void changingThePhoneChecksTheOldPassword() {
        DialogManager manager = recorded();
        loggedIn("player1");
        // applyParams opens the given page directly on the manager's dialog.
        manager.applyParams(ActionDialogFactory.getChangePhoneDialog(game));
        type("13900139000", "4321", "wrong");
        click(IdFactory.bindId());
        // A wrong old password is refused on the page itself, before any callback.
        assertTrue(called.isEmpty());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type("13900139000", "4321", "oldpw1");
        click(IdFactory.bindId());
        // With the right password, only the phone and code are passed on; the password is not.
        assertEquals(Collections.singletonList("verifyPhone[13900139000, 4321]"), called);
    }

    @Test
    public void realNamePageHandsNameAndIdNumber() {
        DialogManager manager = recorded();
        manager.showIdCardDialog();
        assertTrue(page() instanceof IdCardView);
        type("张三", "11010519491231002X");
        click(IdFactory.registerVerifyRealNameAction());
        assertEquals("verifyRealName[张三, 11010519491231002X]", called.get(called.size() - 1));
    }

    @Test
    public void touristsAreRefusedAccountPagesAndVerifiedUsersTheRealNamePage() {
        DialogManager manager = recorded();
        loggedIn("");
        // A forum host is set so that the forum route gets as far as its tourist check.
        MidCache.getCache("mid_config_info", MidConfig.class).forumHost = "http://127.0.0.1:37651/forum";
        // dispatch runs an action id against the manager without any button.
        ActionRouter.dispatch(ActionRouter.registerSecurityCentre(), manager);
        idle(0);
        assertEquals("游客无法进入当前操作", ShadowToast.getTextOfLatestToast());
        ActionRouter.dispatch(ActionRouter.registerForum(), manager);
        idle(0);
        assertEquals("游客转正后可以进入论坛", ShadowToast.getTextOfLatestToast());

        MidLoginInfo named = loggedIn("player1");
        // hasIdAuth of 1 marks the user as already verified, so the real-name route refuses.
        named.hasIdAuth = 1;
        ActionRouter.dispatch(ActionRouter.registerIdAuth(), manager);
        idle(0);
        assertEquals("你已实名认证，不可重复认证。", ShadowToast.getTextOfLatestToast());
        ActionRouter.dispatch(ActionRouter.registerSecurityCentre(), manager);
        // A named user is let into the security centre, which opens the account bind page.
        assertSame(ActionDialogFactory.getAccountBindDialog(game), page());
    }

    @Test
    public void autoLoginCountsDownThenLogsInAndSwitchAccountOpensTheMenu() {
        // A saved account makes the start page the auto-login page, which logs in with that
        // account once 3500 of idle time has passed.
        game.getSharedPreferences("mid_sdk_accounts", 0).edit()
                .putString("accounts", "{\"player1\":\"pw1234\"}").commit();
        recorded();
        assertTrue(page() instanceof AutoLoginView);
        idle(3500);
        assertEquals("loginByAccount[player1, pw1234]", called.get(called.size() - 1));

        called.clear();
        // A second manager starts a new auto-login; switching account stops its countdown, so no
        // login arrives even after 4000.
        recorded();
        clickText("更换账号");
        idle(4000);
        assertTrue(called.isEmpty());
        assertTrue(page() instanceof LoginMenuView);
    }

    @Test
    public void switchAccountBeforeTheCountdownAndNoConfigForTheFloatingButton() {
        MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
        // With no config cached, creating and hiding the floating button must still not fail.
        MidCache.setCache("mid_config_info", null);
        DialogManager manager = new DialogManager(game, recorder());
        manager.createHoverButton();
        manager.hideHoverButton();
        // Restored before applyParams so that the auto-login page has its config.
        MidCache.setCache("mid_config_info", config);
        manager.applyParams(ActionDialogFactory.getAutoLoginDialog(game));
        idle(0);
        clickText("更换账号");
        assertTrue(page() instanceof LoginMenuView);
    }
}
