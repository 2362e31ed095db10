/*
 * Covers a logged-in session. Logout reaches the game and stops the periodic /sealedUser/show
 * poll, and a sealed or warned user gets a dialog from that poll. Recharge orders through the
 * server and pays through the channel, and the game hears of it only when the channel answers
 * paid. Exit uses the channel's exit unless the package's quitdialog meta-data is false.
 * LYPlatform's payResult is written by reflection, and the @After hook puts it back.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.ly.sdk.platform.LYPlatform;
import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class SdkSessionTest extends SdkTest {
    private static final String RECHARGE = "{\"ProductName\":\"60钻石\",\"ProductID\":\"gem60\",\"OrderID\":\"cp-7\","
            + "\"Price\":6.5,\"ServerID\":3,\"ServerName\":\"三区\",\"RoleID\":\"r9\",\"UserID\":\"u9\","
            + "\"PlayerLevel\":12,\"PlayerName\":\"阿青\",\"PlayerVipLevel\":2}";

    @After
    public void unpaid() throws Exception {
        // Restores 33 after every test so a paid answer (10) set by one test never carries into
        // the next.
        payResult(33);
    }

    /** The billing stand-in never takes money; only a test makes it answer paid (10). */
    private static void payResult(int code) throws Exception {
        // payResult is an int instance field of the LYPlatform singleton; setAccessible lets it be
        // written whatever its access.
        Field field = LYPlatform.class.getDeclaredField("payResult");
        field.setAccessible(true);
        field.setInt(LYPlatform.getInstance(), code);
    }

    private String userId() {
        // Takes the last verifySdkUser request the server saw and pulls the digits of its userID
        // out. If no such request exists, get() throws; if the pattern does not match, the whole
        // request text comes back.
        String verify = server.received().stream().filter(r -> r.startsWith("/API/verifySdkUser ")).reduce((a, b) -> b).get();
        return verify.replaceAll(".*\"userID\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void logoutReachesTheGameAndStopsTheFreezePoll() {
        startInitedGame();
        login();
        String user = userId();
        // Advances the clock a minute so the poll for this user fires.
        idle(60_000);
        waitFor(() -> serverGot("/sealedUser/show", "userId=" + user));

        MQHelper.JniLogout();
        waitFor(() -> gameGot("NativeLogoutEnd({\"result\":\"success\",\"message\":\"\"})"));
        // Polls counted right after logout; three more minutes of clock must add none.
        long polls = server.received().stream().filter(r -> r.startsWith("/sealedUser/show ")).count();
        idle(180_000);
        assertEquals(polls, server.received().stream().filter(r -> r.startsWith("/sealedUser/show ")).count());
    }

    @Test
    public void sealedAccountGetsTheExitDialogWhichEndsTheGame() {
        MQActivity game = startInitedGame().get();
        login();
        // Marking the user sealed makes the next poll answer with the exit dialog; its OK button
        // ends the game with NativeDestroy.
        server.seal(userId());
        idle(60_000);
        AlertDialog dialog = dialogSaying("您的账号异常，请联系游戏客服。");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(gameGot("NativeDestroy()"));
        assertTrue(game.isFinishing());
        // Undoes the seal so later tests' users poll clean.
        server.clear(userId());
    }

    @Test
    public void warnedAccountSeesTheServersWarning() {
        startInitedGame();
        login();
        // The server's warning text is shown as the dialog message, word for word.
        server.warn(userId(), "检测到异常充值，请联系客服");
        idle(60_000);
        dialogSaying("检测到异常充值，请联系客服");
        server.clear(userId());
    }

    @Test
    public void unpaidRechargeOrdersAndPaysWithTheChannelButTellsTheGameNothing() {
        startInitedGame();
        MQHelper.JniRecharge(RECHARGE);
        // pay() on the channel comes after the server's generateOrderId answer, so waiting for it
        // covers both.
        waitFor(() -> lyCalls().stream().anyMatch(c -> c.startsWith("pay(")));
        assertTrue(serverGot("/API/generateOrderId", "productId=gem60"));
        String pay = lyCalls().stream().filter(c -> c.startsWith("pay(")).findFirst().get();
        // The price reaches the channel as 600, with an extension beginning "MO" and the role
        // name; the pay line doubles as the failure message.
        assertTrue(pay, pay.contains("price=600,") && pay.contains("extension=MO") && pay.contains("roleName=阿青"));
        idle(100);
        // Coming back to the front is when a paid result would reach the game; with payResult
        // still 33 it gets no NativeRechargeEnd.
        MQHelper.JniForeground();
        idle(100);
        assertFalse(gameGot("NativeRechargeEnd"));
    }

    @Test
    public void paidRechargeReachesTheGame() throws Exception {
        payResult(10);
        startInitedGame();
        MQHelper.JniRecharge(RECHARGE);
        waitFor(() -> lyCalls().stream().anyMatch(c -> c.startsWith("pay(")));
        idle(100);
        MQHelper.JniForeground();
        // With payResult 10, the same return to the front gives the game a success result.
        waitFor(() -> gameGot("NativeRechargeEnd({\"result\":\"success\",\"message\":\"\"})"));
    }

    @Test
    public void exitWithQuitDialogRunsTheChannelExitAndEndsTheGame() {
        MQActivity game = startInitedGame().get();
        // With the quitdialog meta-data as packaged, exit runs the channel's exitSDK, then
        // NativeDestroy, and the activity finishes.
        MQHelper.JniDestroy();
        idle(0);
        assertTrue(lyCalls().contains("exitSDK()"));
        assertTrue(gameGot("NativeDestroy()"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitWithoutQuitDialogAsksLocally() throws Exception {
        // Setting quitdialog to false in the package info before the game starts makes exit skip
        // the channel and ask through a local dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("quitdialog", false);
        startInitedGame();
        MQHelper.JniDestroy();
        idle(0);
        assertFalse(lyCalls().contains("exitSDK()"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("要退出游戏？", shadowOf(dialog).getMessage().toString());
    }
}
