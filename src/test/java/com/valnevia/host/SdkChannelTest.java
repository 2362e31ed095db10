/*
 * Checks that what the activity and the game ask of the channel arrives. The tests cover lifecycle
 * steps, permission results and new intents as LYSDK records them, a real-name result handed back
 * to the game, eval handlers looked up by name, and the splash activity that opens the game on its
 * first showing only. Each test except the splash one starts a game that has finished SDK init,
 * and lyCalls holds only the calls made since that test began.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.tellelix.MidSdk;
import com.tellelix.SPlaneActivity;
import com.tellelix.api.MidCore;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.valnevia.sdk.MQActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class SdkChannelTest extends SdkTest {
    @Test
    public void activityEventsAndPermissionResultsReachTheChannel() {
        ActivityController<MQActivity> game = startInitedGame();
        game.get().onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        game.newIntent(new Intent("open"));
        game.pause().stop().restart().resume().pause().stop().destroy();
        // Starting the game already recorded its own create-time calls, so the comparison takes
        // the tail from the permission result on. restart() followed by resume() shows up as
        // onRestart, onStart and onResume.
        assertEquals(java.util.Arrays.asList("onRequestPermissionResult(7)", "onNewIntent(Intent { act=open })",
                "onPause()", "onStop()", "onRestart()", "onStart()", "onResume()", "onPause()", "onStop()", "onDestroy()"), lyCalls().subList(lyCalls().indexOf("onRequestPermissionResult(7)"), lyCalls().size()));
    }

    @Test
    public void realNameResultIsKeptForTheGameAndPlatformIdIsThePartner() {
        startInitedGame();
        MidSdk.Game.realName();
        MidRealNameResult result = new MidRealNameResult();
        result.age = 19;
        result.hasIdAuth = 1;
        // The result goes in through the same handler realName() used, and realNameInfo must
        // return that very object.
        MidCore.getApi().getRealNameApiHandler().onResult(result);
        assertSame(result, MidSdk.Game.realNameInfo());
        // 1159 is the number that ends the midId and adsrc checked in SdkInitLoginTest.
        assertEquals("1159", MidSdk.Game.getPlatformId());
    }

    @Test
    public void evalAnswersTheHandlerRegisteredUnderItsName() {
        startInitedGame();
        // A one-slot array, since the lambda cannot assign a local variable.
        MidResult[] got = new MidResult[1];
        MidSdk.addEval("rate", r -> got[0] = r);
        // A name with no handler gives false and leaves the "rate" handler uncalled.
        assertFalse(MidSdk.eval("share", Collections.<String, Object>singletonMap("stars", 5)));
        assertNull(got[0]);
        assertTrue(MidSdk.eval("rate", Collections.<String, Object>singletonMap("stars", 5)));
        // The map reaches the handler serialized as JSON in msg.
        assertEquals("{\"stars\":5}", got[0].msg);
    }

    @Test
    public void splashButtonOpensTheGameOnceLaterLaunchesGoToTheChannel() {
        // isShowed is static and may be left set by an earlier test; clearing it makes this launch
        // count as the first.
        SPlaneActivity.isShowed = false;
        SPlaneActivity first = Robolectric.buildActivity(SPlaneActivity.class).setup().get();
        Button button = first.findViewById(com.ly.sdk.test.R.id.button1);
        assertEquals("进入游戏", button.getText().toString());
        button.performClick();
        assertEquals(MQActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // With isShowed now set, a second launch finishes at once and passes its intent to the
        // channel as onNewIntent. The check uses startsWith because Intent's text holds more than
        // the action.
        SPlaneActivity again = Robolectric.buildActivity(SPlaneActivity.class, new Intent("again")).setup().get();
        assertTrue(again.isFinishing());
        assertTrue(lyCalls().stream().anyMatch(c -> c.startsWith("onNewIntent(Intent { act=again ")));
    }
}
