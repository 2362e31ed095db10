package com.tellelix.common;

import android.content.pm.PackageManager;

import com.tellelix.log.MidLog;

/**
 * Receives the host's permission results before the channel does, and logs what was granted.
 */
public final class PermissionHelper {
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            MidLog.d("permission " + requestCode + " " + permissions[i] + ": "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}
