/*
 * Drives a recharge from the game's MQHelper.JniRecharge call through the SDK's cashier pages to
 * the test server. Each test checks which order requests reach the server, which toasts a minor
 * sees and when the game hears the result. Tests share the cached config and real-name entries in
 * MidCache, so a test that changes the config's midId relies on the @After method to set it back.
 * paid marks orders in the server's own map, which lets a test choose whether the order query
 * finds an order paid.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.sdk.account.ui.PayDialogView;
import com.tellelix.sdk.account.ui.PaymentView;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.sdk.MQHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Paying through the own SDK's cashier, and the limits for minors. */
public class PayOwnTest extends OwnSdkTest {
    @After
    public void plainMidId() {
        // Every test ends on this midId, so the YYB channel set by one test does not carry into
        // the next.
        MidCache.getCache("mid_config_info", MidConfig.class).midId = "quleqi_1159";
    }

    /** The order the server keeps, paid as only a test may make it. */
    @SuppressWarnings("unchecked")
    private void paid() throws Exception {
        // Reads the private orders map of the server's own part by reflection; each order is a map
        // of fields, and setting paid to true marks every order created so far.
        Map<String, Map<String, String>> orders = (Map<String, Map<String, String>>) field(field(server, "own"), "orders");
        orders.values().forEach(order -> order.put("paid", "true"));
    }

    /** The Alipay cashier opens over the game; closing it asks to go on, which checks the order. */
    private void payByAlipay() {
        click(IdFactory.alipayId());
        // The pay request must carry oid=SO, and the cashier view must be on the game, before its
        // button can be pressed.
        waitFor(() -> serverGot("/pay/alipay_web", "oid=SO") && game.findViewById(IdFactory.newViewId()) != null);
        game.findViewById(IdFactory.newViewId()).performClick();
        idle(0);
        // The last confirm dialog that is still showing is the one used; if none is showing, goOn
        // stays null and the click below throws.
        LoadingDialog.ConfirmDialog goOn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog.ConfirmDialog && dialog.isShowing()) {
                goOn = (LoadingDialog.ConfirmDialog) dialog;
            }
        }
        goOn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming makes the SDK query the order, which is where a paid flag set by paid() is
        // seen.
        waitFor(() -> serverGot("/pay/alipay_query", "oid=SO"));
        settle();
        MQHelper.JniForeground();
        idle(100);
    }

    @Test
    public void unpaidOrderShowsTheCashierAndTellsTheGameNothing() {
        visitor();
        MQHelper.JniRecharge(recharge(6));
        waitFor(() -> page() instanceof PayDialogView && page().getView().isShown());
        // A recharge of 6 yuan goes to the server as price=600, in hundredths.
        assertTrue(serverGot("/charge/create_order", "price=600"));
        assertTrue(texts(page().getView()).contains("商品名称:钻石\n金        额:  6.0元"));
        payByAlipay();
        // An unpaid order leaves the game with no NativeRechargeEnd call of any kind.
        assertFalse(gameGot("NativeRechargeEnd"));
    }

    @Test
    public void paidOrderReachesTheGame() throws Exception {
        visitor();
        MQHelper.JniRecharge(recharge(6));
        waitFor(() -> page() instanceof PayDialogView && page().getView().isShown());
        paid();
        payByAlipay();
        // The foreground call is repeated on every check until the success result reaches the
        // game.
        waitFor(() -> {
            MQHelper.JniForeground();
            return gameGot("NativeRechargeEnd({\"result\":\"success\",\"message\":\"\"})");
        });
    }

    @Test
    public void yybCashierChoosesWeChatOnItsChannelPage() {
        // With the _YYB suffix on midId, the cashier opens as PaymentView with a channel page
        // instead of PayDialogView.
        MidCache.getCache("mid_config_info", MidConfig.class).midId = "quleqi_1159_YYB";
        visitor();
        MQHelper.JniRecharge(recharge(6));
        waitFor(() -> page() instanceof PaymentView && page().getView().isShown());
        click(ActionRouter.registerPayChannelAction());
        assertTrue(texts(page().getView()).contains("选择支付方式"));
        clickText("微信支付");
        click(IdFactory.registerPayByWeixinAction());
        waitFor(() -> serverGot("/pay/weixin_web", "oid=SO"));
    }

    @Test
    public void minorsPayWithinTheirAgeLimits() {
        registerAndVerify("110105201201010015");
        MidRealNameResult realName = MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
        // The first limit checked needs the cached age to fall in the 8 to 15 band.
        assertTrue(realName.age >= 8 && realName.age < 16);
        // 60 yuan is over the 50 yuan single-recharge cap for that band, so only the toast
        // appears.
        MQHelper.JniRecharge(recharge(60));
        idle(200);
        assertEquals("8周岁以上未满16周岁用户，单次充值上限50元人民币", ShadowToast.getTextOfLatestToast());
        // The age is changed on the cached object itself, so the next recharge is judged by the
        // new band without a fresh login.
        realName.age = 17;
        idle(1000);
        // 128 yuan is over the 100 yuan cap for ages 16 and 17.
        MQHelper.JniRecharge(recharge(128));
        idle(200);
        assertEquals("16周岁以上未满18周岁用户，单次充值上限100元人民币", ShadowToast.getTextOfLatestToast());
        realName.age = 7;
        idle(1000);
        MQHelper.JniRecharge(recharge(1));
        idle(200);
        assertEquals("未满8周岁用户不能充值", ShadowToast.getTextOfLatestToast());
        // None of the refused recharges created an order.
        assertFalse(serverGot("/charge/create_order", "uid="));
        realName.age = 15;
        idle(1000);
        MQHelper.JniRecharge(recharge(30));
        // At age 15, 30 yuan is within the 50 yuan cap, so an order priced 3000 is created.
        waitFor(() -> serverGot("/charge/create_order", "price=3000"));
    }

    @Test
    public void unverifiedMinorIsSentToVerifyAndATouristToRegister() {
        visitor();
        MidRealNameResult minor = new MidRealNameResult();
        minor.age = 12;
        // A visitor account that carries a cached real-name entry with age 12.
        MidCache.setCache("mid_real_name_info", minor);
        MQHelper.JniRecharge(recharge(6));
        idle(200);
        // The SDK shows the tourist register prompt, and no order is created.
        assertTrue(page() == com.tellelix.sdk.route.ActionDialogFactory.getTouristRegisterPromptDialog(game));
        assertFalse(serverGot("/charge/create_order", "uid="));
        // Cleared here because this test set the entry itself.
        MidCache.setCache("mid_real_name_info", null);
    }
}
