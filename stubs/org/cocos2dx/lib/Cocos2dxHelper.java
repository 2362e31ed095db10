/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the paths and process calls that
 * the game host uses.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String sWritablePath = "";

    static void init(Activity activity) {
        sWritablePath = activity.getFilesDir().getAbsolutePath();
    }

    public static void onResume() {
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getCocos2dxWritablePath() {
        return sWritablePath;
    }
}
