package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.IdCardView;
import com.tellelix.sdk.account.ui.NoticeView;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.sdk.MQHelper;

import org.cocos2dx.lib.ShadowMQHelper;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The own SDK's flows as a player goes through them, for the tests of the own flavour. */
public abstract class OwnSdkTest extends SdkPageTest {
    static int names = 0;

    /** A name no other test of this process registered. */
    static String fresh(String prefix) {
        return prefix + System.nanoTime() % 1000000 + (names++);
    }

    /** The game's recharge request for one product at price. */
    static String recharge(double price) {
        return "{\"ProductName\":\"钻石\",\"ProductID\":\"gem\",\"OrderID\":\"cp-9\",\"Price\":" + price
                + ",\"ServerID\":3,\"ServerName\":\"三区\",\"RoleID\":\"r9\",\"UserID\":\"u9\",\"PlayerName\":\"阿青\"}";
    }

    void loginMenu() {
        MQHelper.JniLogin();
        idle(0);
    }

    static final String REAL_NAME_PROMPT = "根据国家相关规定，未实名认证的玩家只能体验1小时游戏内容，为保障您的权益，请实名认证。";

    static final String NIGHT = "根据国家相关政策，游客/未成年用户在每日22：00~次日8:00期间不能登录";

    private TimeZone zone;

    /** Anti-addiction reads the clock: each test plays at half past ten, or at the hour it sets. */
    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        atHour(10);
    }

    @After
    public void clock() {
        TimeZone.setDefault(zone);
    }

    /** From now on the local time is half past hour, through the default time zone. */
    static void atHour(int hour) {
        long day = 24 * 3_600_000L;
        long offset = ((hour * 3_600_000L + 1_800_000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "Test"));
    }

    /** Plays as this device's tourist. */
    void visitor() {
        menu();
        click(ActionRouter.registerVisitorLogin());
        click(IdFactory.registerAutoLoginAction());
        gameLoggedIn();
    }

    /** Plays as the tourist until the hour is over, when only registering or leaving is offered. */
    void touristHourOver() {
        visitor();
        idle(3_600_000);
        assertTrue(page() == com.tellelix.sdk.route.ActionDialogFactory.getForceTouristRegisterPromptDialog(game));
    }

    /** The login menu, also when a saved account would log in by itself. */
    void menu() {
        loginMenu();
        if (page() instanceof AutoLoginView) {
            clickText("更换账号");
        }
    }

    /** The verified login reaches the game once it is in front again. */
    void gameLoggedIn() {
        long before = loginEnds();
        waitFor(() -> {
            MQHelper.JniForeground();
            return loginEnds() > before;
        });
        settle();
    }

    /** Lets the answers still under way, such as the notice after a login, arrive. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Registers a fresh name from the menu; the login then waits for the real name. */
    String registerByName() {
        String name = fresh("pl");
        menu();
        click(ActionRouter.registerUserLogin());
        click(ActionRouter.registerSwitchAction());
        type(name, "pw1234", "pw1234");
        click(IdFactory.registerRegisterWithConfirmAction());
        return name;
    }

    /** Registers by name from the menu and verifies the real name the login waits for. */
    String registerAndVerify(String idNumber) {
        String name = registerByName();
        verifyRealName(idNumber);
        gameLoggedIn();
        return name;
    }

    private static long nextPhone = 13800000000L + System.nanoTime() % 1000000 * 10;

    static String freshPhone() {
        return String.valueOf(nextPhone++);
    }

    /** Asks for a code by the button sendId and types it as the player reads it off the phone. */
    String code(String phone, int sendId) {
        click(sendId);
        waitFor(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    /** After a login: the notice, which the player closes. */
    void closeNotice() {
        waitFor(() -> page() instanceof NoticeView && page().getView().isShown());
        click(IdFactory.titleRightId());
    }

    /** After a login: the notice shows once, and its × leaves the game with no SDK page. */
    void noticeClosesToTheGame(long loginsBefore) {
        closeNotice();
        settle();
        assertNull(page());
        assertEquals(loginsBefore + 1, loginEnds());
    }

    /** Waits for a page of that type, closing the notice if it comes first. */
    void awaitPage(Class<?> type) {
        waitFor(() -> {
            if (page() instanceof NoticeView && page().getView().isShown()) {
                click(IdFactory.titleRightId());
            }
            return type.isInstance(page()) && page().getView().isShown();
        });
    }

    /** The login waits for the real name: the player closes the notice and verifies. */
    void verifyRealName(String idNumber) {
        long loggedIn = loginEnds();
        AlertDialog prompt = dialogSaying(REAL_NAME_PROMPT);
        closeNotice();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(page() instanceof IdCardView);
        assertEquals(loggedIn, loginEnds());
        type("张三", idNumber.substring(0, 17) + (idNumber.charAt(17) == '0' ? '1' : '0'));
        click(IdFactory.registerVerifyRealNameAction());
        assertEquals("身份证号无效", ShadowToast.getTextOfLatestToast());
        type("张三", idNumber);
        click(IdFactory.registerVerifyRealNameAction());
    }

    /** A phone account, registered from the menu and verified. */
    String registerPhone(String phone) {
        menu();
        click(ActionRouter.registerUserLogin());
        type(phone);
        String code = code(phone, IdFactory.registerSendRegisterCodeAction());
        type(phone, "000000", "pw1234");
        click(IdFactory.registerLoginAction());
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(phone, code(phone, IdFactory.registerSendRegisterCodeAction()), "pw1234");
        click(IdFactory.registerLoginAction());
        verifyRealName("110105198001010016");
        gameLoggedIn();
        return phone;
    }

    static long loginEnds() {
        return ShadowMQHelper.received().stream().filter(c -> c.startsWith("NativeLoginEnd")).count();
    }

    /** How many requests for path the server got since the test began. */
    long got(String path) {
        return server.received().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    com.tellelix.sdk.dialog.DialogManager hostOf() {
        try {
            Object agent = field(MidSdkApi.class.cast(com.tellelix.api.MidCore.getApi()), "mLoginView");
            return (com.tellelix.sdk.dialog.DialogManager) field(agent, "manager");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
