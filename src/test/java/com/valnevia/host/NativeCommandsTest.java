/*
 * Calls MQHelper's JNI entry points as native code would and checks the Android side of each.
 * Covered are the browser and web view overlay, error dialogs gated by SHOWERROR, and reboot
 * through MQRebootService. So are the clipboard, the low-memory checks and crash dump, foreground
 * and background, login retries, the recharge debounce and the exit dialog. Answers to native code
 * are read from ShadowMQHelper's received list, and calls to the channel layer from a
 * RecordingBase. After each test the static SHOWERROR flag is cleared and the recording base
 * removed, because both outlive a test.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.text.format.Formatter;
import android.widget.FrameLayout;

import com.valnevia.sdk.IBase;
import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;
import com.valnevia.sdk.MQRebootService;
import com.valnevia.sdk.MQUtils;

import org.cocos2dx.lib.ShadowMQHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class NativeCommandsTest extends HostTest {
    @After
    public void plainBase() throws Exception {
        RecordingBase.uninstall();
        // SHOWERROR is static, so a true value left behind would make the next test show error
        // dialogs.
        MQHelper.SHOWERROR = false;
    }

    @Test
    public void openUrlStartsTheBrowserAndMissingUrlIsToasted() {
        MQActivity game = startGame().get();
        MQHelper.JniOpenUrl("https://example.org/news");
        idle(0);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());

        // A null URL starts nothing and shows the toast checked below instead.
        MQHelper.JniOpenUrl(null);
        idle(0);
        assertEquals("url 地址错误", ShadowToast.getTextOfLatestToast());
    }

    private static WebView webViewIn(MQActivity game) {
        // Looks for a FrameLayout among the content view's children whose first child is a
        // WebView. Returns null when no overlay is open.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FrameLayout
                    && ((FrameLayout) content.getChildAt(i)).getChildAt(0) instanceof WebView) {
                return (WebView) ((FrameLayout) content.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void webViewOverlayOpensOnceClosesAndOpensAgain() {
        MQActivity game = startGame().get();
        MQHelper.JniOpenWebView(10, 20, 300, 200, "<p>公告</p>");
        idle(0);
        WebView web = webViewIn(game);
        FrameLayout frame = (FrameLayout) web.getParent();
        assertEquals("<p>公告</p>", shadowOf(web).getLastLoadData().data);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(300, params.width);

        // A second open while one is showing is ignored: the first page's data stays loaded.
        MQHelper.JniOpenWebView(0, 0, 100, 100, "<p>second</p>");
        idle(0);
        assertEquals("<p>公告</p>", shadowOf(webViewIn(game)).getLastLoadData().data);

        MQHelper.JniCloseWebView(0);
        idle(0);
        // Closing empties the frame, and a later open still produces a web view.
        assertEquals(0, frame.getChildCount());
        MQHelper.JniOpenWebView(0, 0, 100, 100, "<p>again</p>");
        idle(0);
        assertNotNull(webViewIn(game));
    }

    @Test
    public void errorsShowOnlyWhenShowErrorIsSet() {
        startGame();
        // SHOWERROR starts false, so this error is dropped and no dialog appears.
        MQHelper.JniSendError("dropped");
        idle(0);
        assertNull(ShadowAlertDialog.getLatestDialog());

        MQHelper.SHOWERROR = true;
        MQHelper.JniSendError("lua error");
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("lua error", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rebootDestroysTheGameAndTheServiceStartsItAgain() throws Exception {
        MQActivity game = startGame().get();
        MQHelper.JniReboot();
        idle(0);
        // Reboot first tells native code to destroy, then starts MQRebootService with the package
        // name in the name extra.
        assertTrue(ShadowMQHelper.received().contains("NativeDestroy()"));
        Intent start = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(MQRebootService.class.getName()))
                .findFirst().get();
        assertEquals(MQRebootService.class.getName(), start.getComponent().getClassName());
        assertEquals(app.getPackageName(), start.getStringExtra("name"));

        MQRebootService service = Robolectric.buildService(MQRebootService.class, start).create().get();
        // Run directly; the restart is then polled up to 100 times at 50 ms, because it does not
        // appear at once.
        service.onStartCommand(start, 0, 1);
        Intent again = null;
        for (int i = 0; i < 100 && again == null; i++) {
            Thread.sleep(50);
            again = shadowOf(service).getNextStartedActivity();
        }
        assertEquals(MQActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(app.getPackageName(), again.getComponent().getPackageName());
    }

    @Test
    public void copyWordsFillsTheClipboard() {
        startGame();
        MQHelper.JniCopyWords("邀请码 8848");
        idle(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clipboard.getText().toString());
    }

    @Test
    public void memoryIsLowBelowTwiceTheDeviceThresholdAndACrashDumpsIt() throws Exception {
        startGame();
        assertFalse(MQHelper.JniIsLowMemory());
        // 400 MB free is below twice the 256 MB threshold, i.e. 512 MB, so memory is now low. The
        // default of 2048 MB was well above it.
        memory(400, 256);
        assertTrue(MQHelper.JniIsLowMemory());

        MQHelper.JniCrash("lua");
        // The crash writes memory.dump as JSON into the writable path. Free memory appears in it
        // as Formatter prints 400 MB.
        JSONObject dump = new JSONObject(new String(Files.readAllBytes(
                new File(MQUtils.getWritablePath(app), "memory.dump").toPath())));
        assertEquals(Formatter.formatFileSize(app, 400L << 20), dump.getString("MemoryAvali"));
        assertTrue(dump.getString("MemoryUsed").endsWith("MB"));
    }

    @Test
    public void lowMemoryReachesTheGame() {
        startGame().get().onLowMemory();
        idle(0);
        // The Android low-memory callback is forwarded to native code as NativeOnLowMemory().
        assertTrue(ShadowMQHelper.received().contains("NativeOnLowMemory()"));
    }

    @Test
    public void foregroundReplaysTheCachedCallbackAndBackgroundReachesIBase() throws Exception {
        RecordingBase base = RecordingBase.install();
        startGame();
        // The recharge result is held back while nothing has reported foreground, and is replayed
        // once JniForeground arrives.
        IBase.getInstance().getMQUtils().rechargeEnd(true);
        idle(0);
        assertFalse(ShadowMQHelper.received().toString().contains("NativeRechargeEnd"));
        MQHelper.JniForeground();
        idle(0);
        assertTrue(ShadowMQHelper.received().contains("NativeRechargeEnd({\"result\":\"success\",\"message\":\"\"})"));

        MQHelper.JniBackground();
        idle(0);
        // Background is forwarded to IBase, while foreground replays cached answers to native
        // code.
        assertTrue(base.calls.contains("MQBackground"));
    }

    @Test
    public void loginWaitsForInitAndRetriesAtMostFiveTimes() throws Exception {
        RecordingBase base = RecordingBase.install();
        startGame();
        MQHelper.JniLogin();
        // 2.5 s with the SDK not inited: the login must not reach the base yet, but it is still
        // pending.
        idle(2500);
        assertFalse(base.calls.contains("MQLogin"));
        IBase.getInstance().getMQUtils().setSdkInited(true);
        idle(1000);
        assertTrue(base.calls.contains("MQLogin"));

        base.calls.clear();
        // In the second round, 10 s with the SDK not inited uses up the retries, so becoming
        // inited afterwards no longer starts a login.
        IBase.getInstance().getMQUtils().setSdkInited(false);
        MQHelper.JniLogin();
        idle(10000);
        IBase.getInstance().getMQUtils().setSdkInited(true);
        idle(5000);
        assertFalse(base.calls.contains("MQLogin"));
    }

    @Test
    public void rechargeCallsCloserThan150msAreIgnored() throws Exception {
        RecordingBase base = RecordingBase.install();
        startGame();
        MQHelper.JniRecharge("{\"ProductID\":\"gem60\",\"Price\":6}");
        // The setup resets the guard's last time to 0, so the first call passes. The second comes
        // within 150 ms and is dropped, and the third, 1 s later, passes, giving two calls with
        // gem300 last.
        MQHelper.JniRecharge("{\"ProductID\":\"gem60\",\"Price\":6}");
        idle(1000);
        MQHelper.JniRecharge("{\"ProductID\":\"gem300\",\"Price\":30}");
        idle(0);
        assertEquals(2, base.calls.stream().filter("MQRecharge"::equals).count());
        assertEquals("gem300", base.recharge.productId);
    }

    @Test
    public void plainHostExitAsksWithExitLangUnlessAPaymentIsUnderWay() throws Exception {
        RecordingBase.install();
        MQActivity game = startGame().get();
        // With a payment begun, the first exit request shows no dialog; the second one below does.
        MQHelper.JniRechargeBegin();
        MQHelper.JniDestroy();
        idle(0);
        assertNull(ShadowAlertDialog.getLatestDialog());

        MQHelper.JniDestroy();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        // Confirming tells native code to destroy and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(ShadowMQHelper.received().contains("NativeDestroy()"));
        assertTrue(game.isFinishing());
    }
}
