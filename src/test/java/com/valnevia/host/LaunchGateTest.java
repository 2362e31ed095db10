/*
 * Tests QQLActivity, the gate before the game. With every permission granted, it starts MQActivity
 * and finishes. With READ_PHONE_STATE denied, it requests permissions under code 199. A denied
 * result shows a non-cancelable dialog whose positive button opens the app's settings page and
 * whose negative button exits with status 0. Coming back from settings checks the permissions
 * again, and a result for any other request code is ignored.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.elrotec.qql.QQLActivity;
import com.valnevia.sdk.MQActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

public class LaunchGateTest extends HostTest {
    /**
     * Permissions used to answer the gate's request. DENIED pairs with them element by element and
     * refuses only the first.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Test
    public void grantedPermissionsOpenTheGame() {
        ActivityController<QQLActivity> gate = Robolectric.buildActivity(QQLActivity.class).setup();
        // A short looper pass lets a posted start of the game run.
        idle(200);
        Intent next = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(MQActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.get().isFinishing());
    }

    private ActivityController<QQLActivity> deniedGate() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<QQLActivity> gate = Robolectric.buildActivity(QQLActivity.class).setup();
        // The gate must have asked on creation with code 199, which the result below repeats.
        ShadowActivity.PermissionsRequest request = shadowOf(gate.get()).getLastRequestedPermission();
        assertEquals(199, request.requestCode);
        // Drains anything already started, so later checks see only what follows the result.
        shadowOf(gate.get()).getNextStartedActivity();
        gate.get().onRequestPermissionsResult(199, ASKED, DENIED);
        return gate;
    }

    @Test
    public void deniedPermissionShowsSettingsDialogWhoseSettingsChecksAgainOnReturn() {
        ActivityController<QQLActivity> gate = deniedGate();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Pausing and resuming mimics the return from the settings page, where the gate checks the
        // permissions again.
        gate.pause().resume();
        idle(200);
        assertEquals(MQActivity.class.getName(),
                shadowOf(gate.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsDialogCancelExits() {
        deniedGate();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Holds the exit status the security manager sees; it stays -1 if exit is never called.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission check but turns an exit into an exception, so the test JVM
        // survives and the status is recorded.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0);
        } catch (RuntimeException expected) {
        } finally {
            // Restored in finally, so later tests run without the exit trap even if the click
            // fails.
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void resultOfAnotherRequestIsIgnored() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<QQLActivity> gate = Robolectric.buildActivity(QQLActivity.class).setup();
        shadowOf(gate.get()).getNextStartedActivity();
        // Code 5 is not the gate's 199, so neither a dialog nor a game start may follow.
        gate.get().onRequestPermissionsResult(5, ASKED, DENIED);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(gate.get()).getNextStartedActivity());
    }
}
