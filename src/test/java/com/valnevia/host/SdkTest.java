package com.valnevia.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.ly.sdk.LYSDK;
import com.valnevia.sdk.IBase;
import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;

import org.cocos2dx.lib.ShadowMQHelper;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The game with its SDK, against the server stand-in.
 */
public abstract class SdkTest extends HostTest {
    protected SdkServer server;
    private int seen;
    private int lySeen;

    @Before
    public void server() throws Exception {
        server = SdkServer.start();
        seen = server.received().size();
        lySeen = LYSDK.calls().size();
    }

    /** The calls the LY SDK stand-in got since the test began. */
    protected List<String> lyCalls() {
        List<String> all = LYSDK.calls();
        return all.subList(lySeen, all.size());
    }

    /** Idles the main looper while the SDK's requests run, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the server got a request for path containing part since the test began. */
    protected boolean serverGot(String path, String part) {
        List<String> all = server.received();
        return all.subList(seen, all.size()).stream().anyMatch(r -> r.startsWith(path + " ") && r.contains(part));
    }

    protected static boolean gameGot(String call) {
        return ShadowMQHelper.received().stream().anyMatch(r -> r.startsWith(call));
    }

    /** The shown dialog with this message, once it shows. */
    protected static AlertDialog dialogSaying(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected ActivityController<MQActivity> startInitedGame() {
        ActivityController<MQActivity> game = startGame();
        waitFor(() -> IBase.getInstance().getMQHandler().getSdkInited());
        return game;
    }

    /** Logs in from the game's side; the answer reaches the game when it is in front again. */
    protected String login() {
        MQHelper.JniLogin();
        waitFor(() -> serverGot("/API/verifySdkUser", "userID"));
        // The verified answer may come after a first return to the front; the game comes back until told.
        waitFor(() -> {
            MQHelper.JniForeground();
            return gameGot("NativeLoginEnd");
        });
        return ShadowMQHelper.received().stream().filter(r -> r.startsWith("NativeLoginEnd")).reduce((a, b) -> b).get();
    }
}
