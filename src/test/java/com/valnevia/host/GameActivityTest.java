/*
 * Starts MQActivity and checks what it hands native code and IBase. It checks the config items and
 * safe insets, and that lifecycle calls are forwarded to IBase in order. It also checks a hidden
 * long-press label that shows build info and, for two seconds, lets volume-down open a reset
 * dialog. Tests that need a RecordingBase install it, and plainBase removes it after every test,
 * so the next test sees the default base.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GameActivityTest extends HostTest {
    @After
    public void plainBase() throws Exception {
        // Removes any recording base a test installed, so it does not collect calls from the next
        // test.
        RecordingBase.uninstall();
    }

    @Test
    public void startSendsDeviceAndConfigItemsAndInsetsToTheGame() {
        startGame();
        assertEquals("1159", MQHelper.NativeGetConfigItem("PartnerID"));
        assertEquals("3.0.1", MQHelper.NativeGetConfigItem("Version"));
        assertEquals("ThirdParty", MQHelper.NativeGetConfigItem("Channel"));
        assertEquals(app.getPackageName(), MQHelper.NativeGetConfigItem("PackageName"));
        // Empty rather than null on this test device.
        assertEquals("", MQHelper.NativeGetConfigItem("ObbMain"));
        // Robolectric reports no cutout, so the top inset is 0.
        assertTrue(MQHelper.NativeGetConfigItem("SafeInset").contains("\"SafeInsetTop\":0"));
    }

    @Test
    public void lifecycleReachesIBase() throws Exception {
        RecordingBase base = RecordingBase.install();
        ActivityController<MQActivity> game = startGame();
        game.windowFocusChanged(true);
        idle(0);
        game.pause().stop().destroy();
        // The focus change adds both its own entry and MQForeground, and both come before the
        // teardown calls.
        assertEquals(Arrays.asList("onStart", "onResume", "onWindowFocusChanged true", "MQForeground",
                "onPause", "onStop", "onDestroy"), base.calls);
    }

    private static void longPressHiddenLabel(MQActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The hidden label is the content view's last child, so adding a view after it would
        // change which view gets the long press.
        content.getChildAt(content.getChildCount() - 1).performLongClick();
    }

    @Test
    public void longPressOnHiddenLabelShowsBuildInfoAndArmsFactoryReset() {
        MQActivity game = startGame().get();
        longPressHiddenLabel(game);
        idle(0);
        // Partner id and version values here match the config items asserted in the first test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("p: 1159\nvc: 31\nvn: 3.0.1\nv: 3.0.1"));

        // One more second of looper time still falls inside the two-second window that the next
        // test checks from the other side.
        idle(1000);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("删除更新资源"));
    }

    @Test
    public void volumeDownLaterThanTwoSecondsAfterLongPressDoesNothing() throws InterruptedException {
        MQActivity game = startGame().get();
        longPressHiddenLabel(game);
        // The activity reads the wall clock.
        Thread.sleep(2100);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Other dialogs may be showing; only one with the reset message must not be.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("删除更新资源"));
        }
    }
}
