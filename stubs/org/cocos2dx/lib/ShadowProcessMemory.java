/*
 * Stand-in for the device's per-process memory accounting, which the system gives and Robolectric
 * does not (ActivityManager.getProcessMemoryInfo answers null there): a Robolectric shadow of
 * ActivityManager, registered in robolectric.properties beside ShadowMQHelper. It keeps Robolectric's
 * own ActivityManager shadow, with its memory figures (setMemoryInfo), and answers each pid with
 * this process's heap in use, in kB, as its proportional set size.
 */
package org.cocos2dx.lib;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
        }
        return infos;
    }
}
