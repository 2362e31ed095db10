package com.valnevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tellelix.log.FileLogger;
import com.tellelix.log.MidLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;

import org.cocos2dx.lib.ShadowMQHelper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * A device as the app finds it: external storage mounted, 2 GB of its memory free and, unless a
 * test says otherwise, the manifest's permissions granted. Crash reports go to this machine, where nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Application app;

    @Before
    public void device() throws Exception {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Each test is a fresh process, whose clock starts anew: so does the recharge guard's.
        Field lastRecharge = MQHelper.class.getDeclaredField("mLastRechargeTime");
        lastRecharge.setAccessible(true);
        lastRecharge.setLong(null, 0L);
        ShadowMQHelper.reset();
        app = RuntimeEnvironment.getApplication();
        // So does the SDK's file log, which would still write to an earlier test's folder, and
        // its catcher, which a fresh process puts in once.
        Field logDir = FileLogger.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        logDir.set(null, null);
        Field catching = MidLog.class.getDeclaredField("catching");
        catching.setAccessible(true);
        catching.setBoolean(null, false);
        MidLog.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        memory(2048, 256);
    }

    /** The device's free memory and the system's low-memory threshold, in MB. */
    protected void memory(long availMb, long thresholdMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        info.availMem = availMb << 20;
        info.threshold = thresholdMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    protected ActivityController<MQActivity> startGame() {
        ActivityController<MQActivity> game = Robolectric.buildActivity(MQActivity.class,
                new Intent(app, MQActivity.class)).setup();
        idle(1500);
        return game;
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
