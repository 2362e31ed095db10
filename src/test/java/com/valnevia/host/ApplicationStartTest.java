/*
 * Checks what the application sets up when the process starts: the proxy application class, the ad
 * source constant, the crash handler, the crash service and the dexLib folder. After a full game
 * start, an uncaught crash on any thread must be appended to the MQ crash log after its earlier
 * contents, must appear in one SDK log file, and must kill the process. The dexClass copy is
 * tested with a context whose assets come from a zip holding only that entry.
 */
package com.valnevia.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.tellelix.GameProxyApplication;
import com.tellelix.common.Utils;
import com.tellelix.entity.MidConfig;
import com.valnevia.sdk.MQApplication;
import com.valnevia.sdk.MQCrashService;
import com.valnevia.sdk.MQUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApplicationStartTest extends SdkTest {
    @After
    public void restore() {
        // The crash test marks this process as killed in ShadowProcess; clearing the mark keeps it
        // out of the next test.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void startRunsTheSdkAndGameDelegatesInstallsTheCrashHandlerAndStartsTheCrashService() {
        assertTrue(app instanceof GameProxyApplication);
        assertEquals("CMGE_1159", MidConfig.ADSRC);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Compared by name because the handler is the nested class Catcher inside MidLog.
        assertEquals("com.tellelix.log.MidLog$Catcher", handler.getClass().getName());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(MQCrashService.class.getName())));
        assertTrue(new File(app.getFilesDir(), "dexLib").isDirectory());
        // Without a dexClass asset, the folder is created but left without that file.
        assertFalse(new File(app.getFilesDir(), "dexLib/dexClass").exists());
    }

    @Test
    public void crashAfterTheFullStartIsInTheSdkLogAndAppendedToTheCrashLogAndEndsTheProcess() throws Exception {
        startInitedGame();
        File log = new File(MQUtils.getMQLogFile(app));
        // The log is filled in advance so the test can see that the crash is appended rather than
        // written over it.
        Files.write(log.toPath(), "earlier\n".getBytes());
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // join returns once the uncaught exception has gone through the default handler on the
        // worker thread.
        worker.join();

        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.startsWith("earlier\n"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        File[] sdkLogs = new File(Utils.getAppDir(app), "log").listFiles();
        // The SDK log folder must hold exactly one file.
        assertEquals(1, sdkLogs.length);
        assertTrue(new String(Files.readAllBytes(sdkLogs[0].toPath())).contains("java.lang.IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void dexClassAssetIsCopiedWhenPresent() throws Exception {
        // The contents only need to survive the copy unchanged, since they are compared byte for
        // byte.
        byte[] dex = "dex\n035 placeholder".getBytes();
        File apk = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/dexClass"));
            zip.write(dex);
        }
        // A bare AssetManager is fed the zip through addAssetPath by reflection, so the
        // assets/dexClass entry opens as the asset dexClass.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Context withDex = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        // The wrapper changes only the assets; files still go to the application's files dir,
        // where the copy is checked.
        MQApplication.initDexClass(withDex);
        assertArrayEquals(dex, Files.readAllBytes(new File(app.getFilesDir(), "dexLib/dexClass").toPath()));
    }
}
