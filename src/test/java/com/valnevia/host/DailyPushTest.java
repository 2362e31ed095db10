/*
 * Checks daily pushes. A RegisPush command schedules a timer only for times of day later than now,
 * counted through the SDK's log lines, and starts MQPushServer. A timer that is due posts its text
 * as a foreground notification while the app is in the background. The background state is faked
 * through the ActivityManager shadow's task and process lists.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;

import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;
import com.valnevia.sdk.MQPushServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Collections;

public class DailyPushTest extends SdkTest {
    /**
     * Hour and minute with a dot and no padding, as the command's Time field takes them: 9:05
     * becomes 9.5.
     */
    private static String at(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) + "." + time.get(Calendar.MINUTE);
    }

    private static long scheduled() {
        // Each scheduled timer logs one message with this prefix under the tag, so counting those
        // messages counts the timers.
        return ShadowLog.getLogsForTag("XXS-").stream().filter(l -> l.msg.startsWith("TimerTask.....")).count();
    }

    @Test
    public void registeredPushesAreScheduledForLaterTimesOfDayAndTheServiceStarts() {
        startInitedGame();
        Calendar now = Calendar.getInstance();
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 59);
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.MINUTE, -2);
        // Minutes since midnight. Near midnight now plus 59 minutes wraps around: at 23:30, later
        // is 0:29, i.e. 29 against 1410, so it is not counted and the expected total is 0.
        int nowOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        long expected = 0;
        for (Calendar time : new Calendar[] {later, earlier}) {
            if (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) > nowOfDay) {
                expected++;
            }
        }
        MQHelper.JniInvoke("RegisPush", "{\"Message\":[{\"Time\":\"" + at(later) + "\",\"body\":\"体力已满\"},"
                + "{\"Time\":\"" + at(earlier) + "\",\"body\":\"午餐体力\"}]}");
        idle(0);
        assertEquals(expected, scheduled());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(MQPushServer.class.getName())));
    }

    @Test
    public void dueTimerPostsTheNotificationWhileTheAppIsInTheBackground() {
        // The notification is later read from this instance's shadow.
        MQPushServer service = Robolectric.buildService(MQPushServer.class).create().get();
        // As the device reports it: the app's own task, with its process no longer in front.
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, MQActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(own));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED marks the app's process as not in front, which is the background case
        // under test.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));

        Calendar now = Calendar.getInstance();
        // Uses the current hour and minute so the timer is due at once.
        MQPushServer.schedulePush(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "体力已满，快回来吧");
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The text is read from the big-text extra, so the notification must set that extra for
        // the assertion to pass.
        assertEquals("体力已满，快回来吧", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
