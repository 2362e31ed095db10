/*
 * Checks SDK init and login end to end. Init caches a MidConfig with the app and channel ids,
 * gives the game its udid as DeviceUUID, calls the channel's init, reports load step 0 and
 * registers the device. Login reports steps 15 and 25 and hands the game a token with platform id
 * 1159. A login asked for while the activity is only created still reaches the server's user check
 * once the game runs.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.valnevia.sdk.IBase;
import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

public class SdkInitLoginTest extends SdkTest {
    @Test
    public void initReadsConfigAndDeviceRunsTheChannelAndTellsTheGame() {
        startInitedGame();
        MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
        assertEquals("10086", config.appId);
        assertEquals("quleqi_1159", config.midId);
        assertEquals("CMGE_1159", config.adsrc);
        assertEquals(config.udid, MQHelper.NativeGetConfigItem("DeviceUUID"));
        assertTrue(lyCalls().contains("init()"));
        // Step 0 is already sent by the time init reports done, while the register request may
        // still be in flight, hence the wait.
        assertTrue(serverGot("/API/loadsdkstep", "step=0"));
        waitFor(() -> serverGot("/API/register", "udid="));
    }

    @Test
    public void loginIsVerifiedAndReachesTheGameWithTokenAndPlatform() {
        startInitedGame();
        String loginEnd = login();
        assertTrue(serverGot("/API/loadsdkstep", "step=15"));
        assertTrue(serverGot("/API/loadsdkstep", "step=25"));
        // The token must be 40 lowercase hex digits; the whole line doubles as the failure
        // message.
        assertTrue(loginEnd, loginEnd.matches("NativeLoginEnd\\(\\{\"token\":\"[0-9a-f]{40}\",\"platformId\":\"1159\"\\}\\)"));
        // A login handed over as a map goes over as its entries.
        assertEquals("{\"token\":\"t1\"}", IBase.getInstance().getMQUtils()
                .classToJson(new HashMap<>(Collections.singletonMap("token", "t1"))).toString());
    }

    @Test
    public void loginBeforeInitWaitsForIt() {
        // Only created, not yet started, when JniLogin comes in.
        ActivityController<MQActivity> game = Robolectric.buildActivity(MQActivity.class).create();
        MQHelper.JniLogin();
        game.start().resume().visible();
        assertTrue(IBase.getInstance().getMQHandler().getSdkInited());
        // The early login reaches verifySdkUser without the channel's login() being recorded.
        assertFalse(lyCalls().contains("login()"));
        waitFor(() -> serverGot("/API/verifySdkUser", "userID"));
    }
}
