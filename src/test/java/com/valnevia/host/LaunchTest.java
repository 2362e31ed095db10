package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.elrotec.qql.QQLActivity;
import com.valnevia.sdk.MQActivity;

import org.cocos2dx.lib.ShadowMQHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void grantedPermissionsLeadToTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<QQLActivity> gate = Robolectric.buildActivity(QQLActivity.class).setup();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(MQActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.get().isFinishing());

        ActivityController<MQActivity> game = Robolectric.buildActivity(MQActivity.class, next).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println(ShadowMQHelper.received());
    }
}
