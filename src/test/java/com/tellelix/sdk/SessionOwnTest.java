/*
 * Covers the own SDK's session end and extra services: logout and exit with their anti-addiction
 * reports to the test server, the floating menu's forum, customer service and QQ pages, and image
 * loading for the customer service library. tapFloatingMenu reaches the floating button and its
 * left menu through private fields, so it depends on those field names. The image test runs a
 * small local HTTP server that serves one PNG.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.sun.net.httpserver.HttpServer;
import com.tellelix.request.impl.MidBaseRequest;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.ui.hover.HoverFloatView;
import com.tellelix.sdk.ui.hover.MidHoverMenu;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Logout, exit, the floating menu and customer service of the own SDK. */
public class SessionOwnTest extends OwnSdkTest {
    @Test
    public void logoutBeforeAnyLoginIsStillReported() {
        MQHelper.JniLogout();
        // Logout is reported to the game even when no user has logged in.
        waitFor(() -> gameGot("NativeLogoutEnd"));
    }

    @Test
    public void logoutClosesTheAuthRecordAndTellsTheGame() {
        registerAndVerify("110105198001010016");
        // Verifying sends userActionSend with bt=1; logging out must then send one with ct=0,
        // bt=0.
        assertTrue(serverGot("/antiAddiction/userActionSend", "bt=1"));
        MQHelper.JniLogout();
        waitFor(() -> gameGot("NativeLogoutEnd"));
        waitFor(() -> serverGot("/antiAddiction/userActionSend", "ct=0, bt=0"));
    }

    @Test
    public void exitAsksThenClosesTheAuthRecordAndEndsTheGame() {
        registerAndVerify("110105198001010016");
        MQHelper.JniDestroy();
        // Exit first asks; the record is closed and the game ended only after the positive button
        // is pressed.
        dialogSaying("确定要退出游戏吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        waitFor(() -> serverGot("/antiAddiction/userActionSend", "ct=0, bt=0"));
        assertTrue(gameGot("NativeDestroy()"));
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPostWebView.class)
    public void floatingMenuOpensTheForumAndCustomerServiceForTheUser() throws Exception {
        // ShadowPostWebView records what the forum web view POSTs, which is read back below.
        String name = registerAndVerify("110105198001010016");
        HoverFloatView hover = (HoverFloatView) field(hostOf(), "hoverButton");
        assertTrue(hover.isShown());
        tapFloatingMenu(ActionRouter.registerForum());
        List<WebView> web = new ArrayList<>();
        collect(page().getView(), WebView.class, web);
        ShadowPostWebView forum = Shadow.extract(web.get(0));
        assertEquals("http://127.0.0.1:37651/forum?key=bbs", forum.postedUrl);
        // The forum receives the user name and the md5 of the password as form data.
        assertEquals("u=" + name + "&p=" + MidBaseRequest.md5("pw1234"), forum.postedData);

        ((MidHoverMenu) field(hover, "leftMenu")).updateItem();
        tapFloatingMenu(IdFactory.customerServiceId());
        // Customer service is opened with the title 联系客服 and the config's midId.
        assertTrue(Unicorn.calls().contains("openServiceActivity(联系客服, quleqi_1159)"));
        // The customer service user id is the cached login uid.
        assertEquals(String.valueOf(loginInfo().uid), Unicorn.userInfo().userId);
    }

    @Test
    public void qqPageOpenedFromTheFloatingMenuClosesToTheGame() throws Exception {
        visitor();
        closeNotice();
        loginInfo().qq = "800088";
        tapFloatingMenu(ActionRouter.registerCustomerServiceQq());
        assertTrue(page() instanceof com.tellelix.sdk.account.ui.QqView);
        // The title's right button closes the whole dialog, so no page is left.
        click(IdFactory.titleRightId());
        assertNull(page());
    }

    /** Opens the floating menu and taps its item. */
    private void tapFloatingMenu(int item) throws Exception {
        // hoverButton on the host, and catView and leftMenu on the button, are private fields
        // reached by name.
        HoverFloatView hover = (HoverFloatView) field(hostOf(), "hoverButton");
        ((View) field(hover, "catView")).performClick();
        // Gives the menu 1000 of idle time to open before its item is looked up.
        idle(1000);
        ((MidHoverMenu) field(hover, "leftMenu")).findViewById(item).performClick();
        idle(1000);
    }

    private static com.tellelix.sdk.entity.MidLoginInfo loginInfo() {
        return com.tellelix.common.MidCache.getCache("mid_login_info", com.tellelix.sdk.entity.MidLoginInfo.class);
    }

    @Test
    public void customerServiceImagesLoadThroughGlide() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG, the same size that is asked of the loader.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            // Closing each exchange ends the response body for the client.
            exchange.close();
        });
        images.start();
        Bitmap[] loaded = new Bitmap[1];
        try {
            Unicorn.imageLoader().loadImage("http://127.0.0.1:" + images.getAddress().getPort() + "/avatar.png", 40, 30,
                    new ImageLoaderListener() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap) {
                            loaded[0] = bitmap;
                        }

                        @Override
                        public void onLoadFailed(Throwable error) {
                            // On a failed load, loaded stays null, so the wait below never
                            // succeeds.
                            throw new AssertionError(error);
                        }
                    });
            waitFor(() -> loaded[0] != null);
        } finally {
            // The server is stopped even when the wait fails.
            images.stop(0);
        }
    }
}
