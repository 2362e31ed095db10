/*
 * Drives MQCrashService under Robolectric and checks what reaches the local server: an error
 * report is posted exactly once, and a step carries a timestamp and is repeated by a heartbeat
 * timer that stops once the idle count runs out. It also checks that a broadcast with no type is
 * handled as a step and that one for another game id sends nothing. Each test gets a freshly
 * created service from the @Before method. The heartbeat test reaches into the private mCount and
 * mTimer fields by reflection, so renaming them breaks it.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnevia.sdk.MQCrashService;
import com.valnevia.sdk.MQUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The native game's crash reports and steps, relayed by MQCrashService to the crash server. */
public class CrashRelayTest extends SdkTest {
    private MQCrashService service;

    @Before
    public void relay() {
        // A new service per test, so the counter and timer that the heartbeat test rewrites never
        // carry over into another test.
        service = Robolectric.buildService(MQCrashService.class).create().get();
    }

    private long reports() {
        // Counts only report requests: each recorded entry starts with its path and a space. Posts
        // to /api/stepnew.ashx are not counted.
        return server.received().stream().filter(r -> r.startsWith("/api/report.ashx ")).count();
    }

    @Test
    public void errorReportIsSentOnce() throws Exception {
        long before = reports();
        MQUtils.postError2(app, "lua error: boom");
        waitFor(() -> serverGot("/api/report.ashx", "ExtInfo=lua error: boom"));
        // The sleep and the looper pass give a late second post time to arrive before counting, so
        // a duplicate send would make the count come out one too high.
        Thread.sleep(300);
        idle(1000);
        assertEquals(before + 1, reports());
    }

    @Test
    public void stepIsPostedOnTheHeartbeatWhichStopsWhenIdle() throws Exception {
        startGame();
        Calendar now = Calendar.getInstance();
        MQUtils.postStepInfo2(3, 1, "loading");
        // Built from the local clock down to the hour, with a one-based month and no zero padding
        // (March gives 3, not 03). A run that crosses an hour boundary can miss the stamp.
        String stamp = "ExtInfo=loading " + now.get(Calendar.YEAR) + ":" + (now.get(Calendar.MONTH) + 1) + ":"
                + now.get(Calendar.DATE) + " " + now.get(Calendar.HOUR_OF_DAY) + ":";
        waitFor(() -> serverGot("/api/stepnew.ashx", stamp));
        assertTrue(serverGot("/api/stepnew.ashx", "Step=3, SubStep=1"));

        // The idle count is near its end: the next tick, 10 s on, stops the heartbeat.
        Field count = MQCrashService.class.getDeclaredField("mCount");
        count.setAccessible(true);
        count.setInt(service, 40);
        Field timer = MQCrashService.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        // Up to 150 rounds of 100 ms, about 15 s, which is enough for the 10 s tick that should
        // clear the timer field.
        for (int i = 0; i < 150 && timer.get(service) != null; i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertNull(timer.get(service));
    }

    @Test
    public void broadcastWithoutATypeIsAStep() throws Exception {
        String game = MQUtils.getConfig(app, "GameID");
        // Uses the configured game id so the service accepts it, and passes a null type, which is
        // the case under test.
        MQUtils.postData(app, game, System.getProperty("valnevia.crash.host") + "/api/stepnew.ashx",
                "{\"GameID\":\"" + game + "\",\"Step\":5,\"ExtInfo\":\"untyped\"}", null);
        idle(0);
        waitFor(() -> serverGot("/api/stepnew.ashx", "untyped"));
    }

    @Test
    public void broadcastForAnotherGameSendsNothing() throws Exception {
        // Relies on 2002 not being the app's configured GameID, so the report is expected to be
        // dropped.
        MQUtils.postData(app, "2002", System.getProperty("valnevia.crash.host") + "/api/report.ashx",
                "{\"GameID\":\"2002\",\"ExtInfo\":\"other\"}", "report");
        idle(1000);
        // The looper pass and the sleep give any wrongly sent report time to land before the
        // negative check.
        Thread.sleep(500);
        assertFalse(serverGot("/api/report.ashx", "other"));
    }
}
