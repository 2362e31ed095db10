/*
 * Runs the own SDK's init and login paths as the game would: the game calls MQHelper.JniLogin and
 * the test clicks through the SDK's pages. Results are checked in the server's request log,
 * toasts, cached results and the count of NativeLoginEnd calls the game received. Two tests stop
 * the server to see network failures reported.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tellelix.api.MidCore;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.IdCardView;
import com.tellelix.sdk.account.ui.LoginMenuView;
import com.tellelix.sdk.account.ui.LoginView;
import com.tellelix.sdk.account.ui.NoticeView;
import com.tellelix.sdk.dialog.MidDialog;
import com.tellelix.sdk.entity.SdkContextInitializer;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own SDK's init and logins, from the game's side through the SDK's screens. */
public class LoginOwnTest extends OwnSdkTest {
    @Test
    public void initRunsTheOwnChannelAndAsksForTheForum() {
        assertTrue(MidCore.getApi() instanceof MidSdkApi);
        waitFor(() -> serverGot("/systemConfig/client", ""));
        // The forum address comes from the config the server answered with, so waiting for it
        // shows that answer reached the cache.
        waitFor(() -> "http://127.0.0.1:37651/forum".equals(MidCache.getCache("mid_config_info", MidConfig.class).forumHost));
    }

    @Test
    public void visitorLoginFromTheMenuReachesTheGameAndNoticesShow() {
        loginMenu();
        assertTrue(page() instanceof LoginMenuView);
        click(ActionRouter.registerVisitorLogin());
        click(IdFactory.registerAutoLoginAction());
        gameLoggedIn();
        // The tourist account comes from auto_register, sent with a udid field.
        assertTrue(serverGot("/user/auto_register", "udid="));
        waitFor(() -> page() instanceof NoticeView);
        assertTrue(texts(page().getView()).contains("欢迎来到游戏！本周末双倍经验。"));
        // Passing 0 means exactly one login end may reach the game in this test.
        noticeClosesToTheGame(0);
    }

    @Test
    public void accountLoginShowsTheNoticeOnceAndClosesToTheGame() {
        String phone = registerPhone(freshPhone());
        MQHelper.JniLogout();
        idle(1000);
        // Counted after the registration's own login, so only the account login below adds one.
        long before = loginEnds();
        loginMenu();
        clickText("更换账号");
        click(ActionRouter.registerAccountLogin());
        type(phone, "pw1234");
        click(IdFactory.registerLoginByAccountAction());
        gameLoggedIn();
        noticeClosesToTheGame(before);
    }

    @Test
    public void registeredLoginWaitsForTheRealNameThenIsSavedForAutoLogin() {
        String name = registerAndVerify("110105198001010016");
        MidRealNameResult realName = MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
        // The verified ID is stored as authenticated with an adult age, and the account is saved
        // under its name for automatic login.
        assertEquals(1, realName.hasIdAuth);
        assertTrue(realName.age >= 18);
        assertTrue(SdkContextInitializer.getSavedAccounts().containsKey(name));
    }

    @Test
    public void noticeComesOverTheRealNamePromptAndClosesToIt() {
        registerByName();
        AlertDialog prompt = dialogSaying(REAL_NAME_PROMPT);
        waitFor(() -> page() instanceof NoticeView);
        // The notice's dialog is the latest one, above the real-name prompt; closing it leaves no
        // SDK page while the prompt stays open.
        assertSame(dialog(), ShadowDialog.getLatestDialog());
        click(IdFactory.titleRightId());
        assertNull(page());
        assertTrue(prompt.isShowing());
    }

    @Test
    public void savedAccountLogsInAfterTheCountdownAndSwitchAccountOpensTheMenu() {
        String name = registerPhone(freshPhone());
        MQHelper.JniLogout();
        idle(1000);
        // Requests before this index belong to the registration, so only the automatic login's
        // authorize request is looked for.
        int before = server.received().size();
        long logins = loginEnds();
        loginMenu();
        assertTrue(page() instanceof AutoLoginView);
        assertEquals(name, page().getValue(1));
        idle(3500);
        gameLoggedIn();
        assertTrue(server.received().subList(before, server.received().size()).stream()
                .anyMatch(r -> r.startsWith("/oauth2/authorize ") && r.contains("account=" + name)));
        noticeClosesToTheGame(logins);

        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        clickText("更换账号");
        assertTrue(page() instanceof LoginMenuView);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        String name = registerAndVerify("110105198001010016");
        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        clickText("更换账号");
        click(ActionRouter.registerAccountLogin());
        // Empty fields are refused locally, so the toast is there at once; a wrong password needs
        // the server's answer, so that case waits.
        type("", "");
        click(IdFactory.registerLoginByAccountAction());
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(name, "wrong1");
        click(IdFactory.registerLoginByAccountAction());
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page() instanceof LoginView);
    }

    @Test
    public void sealedAccountIsShownTheTimeLeft() {
        String name = registerAndVerify("110105198001010016");
        MQHelper.JniLogout();
        idle(1000);
        // Seal length in minutes: 1440 + 120 + 5 = 1565, which the dialog must show as one day,
        // two hours and five minutes.
        server.sealAccount(name, 1440 + 2 * 60 + 5);
        loginMenu();
        clickText("更换账号");
        click(ActionRouter.registerAccountLogin());
        type(name, "pw1234");
        click(IdFactory.registerLoginByAccountAction());
        dialogSaying("您的账号已被封禁，剩余1天2小时5分钟解封。");
    }

    @Test
    public void failedLoginAfterTheTouristWarningWasClosedShowsItsMessage() throws Exception {
        menu();
        click(ActionRouter.registerVisitorLogin());
        // With the server down, the login started from the tourist warning fails after back closed
        // the warning, and its message must still show.
        sdkserver.SdkServer.stop();
        try {
            MidDialog warning = dialog();
            warning.getWindow().getDecorView().findViewById(IdFactory.registerAutoLoginAction()).performClick();
            warning.onBackPressed();
            waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            settle();
        } finally {
            // Restarts the server and reassigns the field whatever the outcome, so later tests
            // talk to a running instance.
            server = sdkserver.SdkServer.start();
        }
    }

    @Test
    public void shortPasswordAndAServerThatIsDownAreReported() throws Exception {
        menu();
        click(ActionRouter.registerUserLogin());
        click(ActionRouter.registerSwitchAction());
        type(fresh("pl"), "pw1", "pw1");
        click(IdFactory.registerRegisterWithConfirmAction());
        // A three-character password is refused before the server is stopped, so the length rule
        // is checked locally.
        assertEquals("密码必须在4-16之间", ShadowToast.getTextOfLatestToast());

        sdkserver.SdkServer.stop();
        try {
            // A fresh name and a valid password, so only the stopped server can cause the failure.
            type(fresh("pl"), "pw1234", "pw1234");
            click(IdFactory.registerRegisterWithConfirmAction());
            waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = sdkserver.SdkServer.start();
        }
    }
}
