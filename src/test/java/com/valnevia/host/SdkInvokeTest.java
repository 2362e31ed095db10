/*
 * Drives MQHelper.JniInvoke with a command name and a JSON argument, then checks the effects. Role
 * events are saved on the server and submitted to the channel with a data type per event. A
 * numeric name becomes a load step. WechatShare builds OpenSDK requests that ShadowWeChat
 * captures. A local image is sent at once, while an http image is sent only after its download
 * completes.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnevia.sdk.MQHelper;

import mzyw.data.datas.RoleDataSubmit;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;

public class SdkInvokeTest extends SdkTest {
    /**
     * Every value is a string, numbers included; PlayerLevel turns up as roleLevel and Fap as
     * power in what the channel receives.
     */
    private static final String ROLE = "{\"UserID\":\"u9\",\"RoleID\":\"r9\",\"PlayerName\":\"阿青\",\"PlayerLevel\":\"12\","
            + "\"PlayerVipLevel\":\"2\",\"ServerID\":\"3\",\"ServerName\":\"三区\",\"RoleTime\":\"1700000000\","
            + "\"ServerTime\":\"1700000100\",\"Fap\":\"8800\"}";

    /**
     * The submitExtraData calls LYSDK recorded since the test began, in order, so calls made while
     * starting the game count too.
     */
    private List<String> submitted() {
        return lyCalls().stream().filter(c -> c.startsWith("submitExtraData(")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void enterGameIsSavedReportedAndSubmittedToTheChannel() {
        startInitedGame();
        // RoleDataSubmit's list is not reset between tests, so the later check compares against
        // this count: EnterGame adds exactly one report.
        int reports = RoleDataSubmit.submitted().size();
        MQHelper.JniInvoke("EnterGame", ROLE);
        // The save request goes out asynchronously; once roleId shows up, the same request's other
        // fields can be checked directly.
        waitFor(() -> serverGot("/API/saveUserGameInfo", "roleId=r9"));
        assertTrue(serverGot("/API/saveUserGameInfo", "roleLevel=12"));
        List<String> submitted = submitted();
        assertEquals(2, submitted.size());
        // The first EnterGame submission carries the server fields (serverID 3) but no role id;
        // the second, dataType 3, carries the role.
        assertTrue(submitted.get(0).contains("dataType=1, roleID=null") && submitted.get(0).contains("serverID=3"));
        assertTrue(submitted.get(1).contains("dataType=3, roleID=r9, roleName=阿青, roleLevel=12"));
        assertTrue(submitted.get(1).contains("power=8800"));
        assertEquals(reports + 1, RoleDataSubmit.submitted().size());
    }

    @Test
    public void createRoleAndLevelChangeGiveTheirDataTypes() {
        startInitedGame();
        MQHelper.JniInvoke("CreateRole", ROLE);
        MQHelper.JniInvoke("LevelChanged", ROLE);
        // These submits need no server answer, so running the tasks already queued is enough.
        idle(0);
        List<String> submitted = submitted();
        // Three entries: whatever starting the game submitted, then CreateRole as dataType 2 and
        // LevelChanged as dataType 4.
        assertEquals(3, submitted.size());
        assertTrue(submitted.get(1).contains("dataType=2,"));
        assertTrue(submitted.get(2).contains("dataType=4,"));
    }

    @Test
    public void numericInvokeIsAStep() {
        startInitedGame();
        // A name made only of digits is sent as that step number; the argument is unused here and
        // left empty.
        MQHelper.JniInvoke("42", "");
        waitFor(() -> serverGot("/API/loadsdkstep", "step=42"));
    }

    private java.io.File image() throws Exception {
        // A blank 200x200 PNG in the app's files dir; PNG is lossless, so the quality of 100 has
        // no effect.
        java.io.File image = new java.io.File(app.getFilesDir(), "share.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /**
     * Builds the share JSON with type and image spliced in as text. Type "2" yields a session web
     * page and "0" a timeline image, as the two share tests assert.
     */
    private static String share(String type, String image) {
        return "{\"wxid\":\"wx1234\",\"wxtype\":\"" + type + "\",\"title\":\"来玩\","
                + "\"url\":\"https://example.org/invite\",\"image\":\"" + image + "\",\"desc\":\"一起冒险\"}";
    }

    @Test
    @Config(shadows = ShadowWeChat.class)
    public void wechatShareOfAWebPageSendsThePageWithItsThumbnail() throws Exception {
        startInitedGame();
        // sent is static and shared by every test using the shadow, so it is emptied first.
        ShadowWeChat.sent.clear();
        MQHelper.JniInvoke("WechatShare", share("2", image().getPath()));
        idle(0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWeChat.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.org/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("来玩", req.message.title);
        assertEquals("一起冒险", req.message.description);
        // A non-empty thumbnail shows the local image was read and scaled into the message.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    @Config(shadows = ShadowWeChat.class)
    public void wechatShareOfAnHttpImageWaitsForTheDownloadAndGoesToTheTimeline() throws Exception {
        startInitedGame();
        ShadowWeChat.sent.clear();
        byte[] png = java.nio.file.Files.readAllBytes(image().toPath());
        // Port 0 takes any free port. The handler waits 300 ms before answering, so right after
        // idle(0) the download cannot have finished.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/share.png", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            MQHelper.JniInvoke("WechatShare", share("0", "http://127.0.0.1:" + images.getAddress().getPort() + "/share.png"));
            idle(0);
            // Nothing may be sent while the image is still downloading.
            assertTrue(ShadowWeChat.sent.isEmpty());
            waitFor(() -> !ShadowWeChat.sent.isEmpty());
        } finally {
            // Stopped in finally so the server does not outlive a failing assertion.
            images.stop(0);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWeChat.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // An http image is sent as the image itself rather than as a web page.
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }
}
